/*
 * A news module entry in the stream, keyed by the NEWS module name and typed by its ordinal,
 * holding the politics, pending, current and topic lists. onStateChanged passes a bookmark change
 * on to the base class and then copies the new flag onto the matching article in articles.
 */
package com.yahoo.apps.yahooapp.view.news;

import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.PoliticsTopicItem;
import com.yahoo.apps.yahooapp.view.util.ModuleManager;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.ListIterator;

public final class NewsStreamItem
  extends StreamItem
{
  /**
   * All four lists start as Kotlin's shared read-only EmptyList, so callers replace them rather
   * than adding to them.
   */
  public List<PoliticsTopicItem> politicsItems = (List)EmptyList.INSTANCE;
  public List<? extends NewsArticle> pendingArticles = (List)EmptyList.INSTANCE;
  public List<? extends NewsArticle> articles = (List)EmptyList.INSTANCE;
  public List<PoliticsTopicItem> topicItems = (List)EmptyList.INSTANCE;

  @Override
  public final String getKey()
  {
    return ModuleManager.ModuleType.NEWS.name();
  }

  @Override
  public final int getViewType()
  {
    return ModuleManager.ModuleType.NEWS.ordinal();
  }

  @Override
  public final void onStateChanged(String id, boolean isBookmarked)
  {
    super.onStateChanged(id, isBookmarked);
    List<? extends NewsArticle> articleList = articles;
    if (articleList != null)
    {
      // Find the last article with the given id
      ListIterator<? extends NewsArticle> iterator = articleList.listIterator(articleList.size());
      NewsArticle match = null;
      // Only the last article with the id is updated, so earlier duplicates keep their old flag;
      // with no match nothing changes.
      while (iterator.hasPrevious())
      {
        NewsArticle candidate = iterator.previous();
        if (Intrinsics.areEqual(candidate.id, id))
        {
          match = candidate;
          break;
        }
      }
      if (match != null) {
        match.isBookmarked = isBookmarked;
      }
    }
  }
}
