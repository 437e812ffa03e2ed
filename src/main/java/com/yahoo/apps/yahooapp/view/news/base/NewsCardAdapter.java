/*
 * Base adapter that shows a list of articles as cards, leaving the card holder to subclasses
 * through createCardViewHolder. Each bind passes the position, the article, firstFlag, slkEnabled,
 * and false for breaking news. setTrackingInfo stores the position and section names used for
 * tracking and resets both flags.
 */
package com.yahoo.apps.yahooapp.view.news.base;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;

import kotlin.collections.EmptyList;

import java.util.List;

public abstract class NewsCardAdapter
  extends RecyclerView.Adapter<NewsCardViewHolder>
{
  private List<? extends NewsArticle> articles;

  protected int cardPosition;

  protected String cardSection;
  private boolean firstFlag;
  protected String pageSection;
  private String streamSection;
  private boolean slkEnabled;

  public NewsCardAdapter()
  {
    articles = (List)EmptyList.INSTANCE;
    pageSection = "news";
    cardSection = "news-card";
    streamSection = "news-stream";
    // -1 means no card position has been set through setTrackingInfo yet.
    cardPosition = -1;
    firstFlag = true;
    slkEnabled = true;
  }

  public abstract NewsCardViewHolder createCardViewHolder(ViewGroup parent);

  @Override
  public int getItemCount()
  {
    return articles.size();
  }

  @Override
  public void onBindViewHolder(NewsCardViewHolder holder, int position)
  {
    // Breaking news is always off from this adapter, so the label stays hidden unless a subclass
    // binds differently.
    holder.bind(position, articles.get(position), firstFlag, slkEnabled, false);
  }

  @Override
  public NewsCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    return createCardViewHolder(parent);
  }

  @Override
  public void onViewRecycled(NewsCardViewHolder holder)
  {
    // Lets the holder reset its view state, such as the breaking news label, before it is reused.
    holder.unbind();
  }

  public final void setArticles(List<? extends NewsArticle> value)
  {
    articles = value;
    // Every card rebinds, because the whole list may have changed.
    notifyDataSetChanged();
  }

  /**
   * Static and writes the fields directly without notifying, so holders that are already bound
   * keep their old flags until they are bound again.
   */
  public static void setTrackingInfo(NewsCardAdapter adapter, int cardPosition, String pSec, String sec, String secStream)
  {
    adapter.cardPosition = cardPosition;
    adapter.pageSection = pSec;
    adapter.cardSection = sec;
    adapter.streamSection = secStream;
    adapter.firstFlag = true;
    adapter.slkEnabled = true;
  }
}
