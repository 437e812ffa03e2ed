/*
 * Carries the data for one finance module in the stream: article lists, watchlist tickers,
 * trending items and topic items, each starting as an empty list rather than null. View type and
 * key both come from the FINANCE module type, and bookmark changes are copied into matching
 * article objects.
 */
package com.yahoo.apps.yahooapp.view.finance;

import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.topicsmanagement.discover.TrendingItem;
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.FinanceTopicItem;
import com.yahoo.apps.yahooapp.view.util.ModuleManager;

import kotlin.collections.EmptyList;

import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

public final class FinanceStreamItem
  extends StreamItem
{
  private List<Object> objects = (List)EmptyList.INSTANCE;
  public List<? extends NewsArticle> newsArticles = (List)EmptyList.INSTANCE;
  public List<? extends NewsArticle> savedArticles = (List)EmptyList.INSTANCE;
  public List<TickerItem> watchlistItems = (List)EmptyList.INSTANCE;
  public List<TrendingItem> trendingItems = (List)EmptyList.INSTANCE;
  public List<FinanceTopicItem> topicItems = (List)EmptyList.INSTANCE;
  /**
   * Package-private; FinanceModuleViewHolder.bind reads it to decide whether to hide the
   * watchlist.
   */
  List<FinanceTopicItem> hiddenTopicItems = (List)EmptyList.INSTANCE;
  
  @Override
  public final int getViewType()
  {
    return ModuleManager.ModuleType.FINANCE.ordinal();
  }
  
  @Override
  public final String getKey()
  {
    return ModuleManager.ModuleType.FINANCE.name();
  }
  
  @Override
  public final void onStateChanged(String id, boolean bookmarked)
  {
    // The superclass is updated first, then the article lists held here.
    super.onStateChanged(id, bookmarked);
    // Update the last matching article in each list
    ListIterator<? extends NewsArticle> newsIterator = newsArticles.listIterator(newsArticles.size());
    NewsArticle article = null;
    while (newsIterator.hasPrevious())
    {
      NewsArticle candidate = newsIterator.previous();
      // Objects.equals lets a null id match an article whose id is also null.
      if (Objects.equals(candidate.id, id))
      {
        article = candidate;
        break;
      }
    }
    if (article != null) {
      article.isBookmarked = bookmarked;
    }
    // The same search repeats on savedArticles, so an article in both lists is updated in each.
    ListIterator<? extends NewsArticle> savedIterator = savedArticles.listIterator(savedArticles.size());
    NewsArticle savedArticle = null;
    while (savedIterator.hasPrevious())
    {
      NewsArticle candidate = savedIterator.previous();
      if (Objects.equals(candidate.id, id))
      {
        savedArticle = candidate;
        break;
      }
    }
    if (savedArticle != null) {
      savedArticle.isBookmarked = bookmarked;
    }
  }
}
