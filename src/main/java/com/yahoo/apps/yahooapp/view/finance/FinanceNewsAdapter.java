/*
 * Supplies finance-styled article cards to the finance module's news lists, inflating the single
 * finance article layout and wrapping it in a FinanceNewsHolder.
 */
package com.yahoo.apps.yahooapp.view.finance;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionListener;
import com.yahoo.apps.yahooapp.view.news.base.NewsCardAdapter;
import com.yahoo.apps.yahooapp.view.news.base.NewsCardViewHolder;

public final class FinanceNewsAdapter
  extends NewsCardAdapter
{
  private final ContentOptionListener contentOptionListener;
  
  public FinanceNewsAdapter(ContentOptionListener contentOptionListener)
  {
    this.contentOptionListener = contentOptionListener;
  }
  
  @Override
  public final NewsCardViewHolder createCardViewHolder(ViewGroup parent)
  {
    // attachToRoot is false because the RecyclerView adds the item view itself.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_finance_news_article, parent, false);
    // The holder gets the adapter's inherited position and section values plus the listener given
    // at construction.
    return (NewsCardViewHolder)new FinanceNewsHolder(view, cardPosition, pageSection, cardSection, contentOptionListener);
  }
}
