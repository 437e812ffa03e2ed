/*
 * Shows a topic's name as the header text of a list row; the holder keeps no state, so unbinding
 * has nothing to release.
 */
package com.yahoo.apps.yahooapp.view.topic.techcrunch;

import com.yahoo.apps.yahooapp.R;

import android.view.View;
import android.widget.TextView;

import com.yahoo.apps.yahooapp.model.local.view.ViewItem;
import com.yahoo.apps.yahooapp.model.local.view.foryou.ForYouSingleTopic;
import com.yahoo.apps.yahooapp.view.base.ArticleViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class TechCrunchArticleViewHolder
  extends ArticleViewHolder
{
  public TechCrunchArticleViewHolder(View itemView)
  {
    super(itemView);
  }
  
  @Override
  public final void bind(int position, ViewItem baseArticle, boolean isFirst, boolean isLast, boolean isSelected)
  {
    Intrinsics.checkParameterIsNotNull(baseArticle, "baseArticle");
    View itemView = this.itemView;
    Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
    // Only the header view is touched; position, isFirst, isLast and isSelected have no effect on
    // the row.
    TextView headerText = (TextView)itemView.findViewById(R.id.tv_header_text);
    Intrinsics.checkExpressionValueIsNotNull(headerText, "itemView.tv_header_text");
    // The item must be a ForYouSingleTopic; any other ViewItem fails this cast with a
    // ClassCastException.
    headerText.setText((CharSequence)((ForYouSingleTopic)baseArticle).topic);
  }
  
  @Override
  public final void unbind() {}
}
