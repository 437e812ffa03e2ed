/*
 * A stream item for the sports module that carries scoreboard entries, article lists, trending
 * items and sports topics, and reports the module's view type and key. Every list starts empty, so
 * a new item can be iterated without null checks. onStateChanged copies a bookmark change onto the
 * matching article in both article lists.
 */
package com.yahoo.apps.yahooapp.view.sports;

import com.yahoo.apps.yahooapp.model.local.entity.SportsScoreboardEntity;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.topicsmanagement.discover.TrendingItem;
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.SportsTopicItem;
import com.yahoo.apps.yahooapp.view.util.ModuleManager;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.ListIterator;

public final class SportsCardItem extends StreamItem {
   public List<SportsScoreboardEntity> sportsModules;
   public List<? extends NewsArticle> newsArticles;
   public List<? extends NewsArticle> streamArticles;
   public List<TrendingItem> trendingItems;
   public List<SportsTopicItem> sportsTopics;
   private List<SportsTopicItem> cachedTopics;

   @Override
   public final int getViewType() {
      // The view type is the ordinal of SPORTS in ModuleManager.ModuleType, so reordering that
      // enum changes the value.
      return ModuleManager.ModuleType.SPORTS.ordinal();
   }

   @Override
   public final String getKey() {
      return ModuleManager.ModuleType.SPORTS.name();
   }

   @Override
   public final void onStateChanged(String id, boolean isBookmarked) {
      Intrinsics.checkParameterIsNotNull(id, "id");
      super.onStateChanged(id, isBookmarked);
      List<? extends NewsArticle> articles = this.newsArticles;
      // The search runs from the end, so only the last article with this id is updated. For
      // example, with ids [a, b, a] and id a, only index 2 changes.
      ListIterator<? extends NewsArticle> iterator = articles.listIterator(articles.size());

      Object found;
      while(true) {
         if(iterator.hasPrevious()) {
            NewsArticle article = iterator.previous();
            // areEqual accepts nulls, so an article whose id is null never matches the non-null
            // id.
            if(!Intrinsics.areEqual((Object)article.id, (Object)id)) {
               continue;
            }

            found = article;
            break;
         }

         found = null;
         break;
      }

      NewsArticle match = (NewsArticle)found;
      if(match != null) {
         match.isBookmarked = isBookmarked;
      }

      // The same last-match search runs on the stream list, so an article that appears in both
      // lists is updated in each.
      List<? extends NewsArticle> stream = this.streamArticles;
      ListIterator<? extends NewsArticle> streamIterator = stream.listIterator(stream.size());

      while(true) {
         if(streamIterator.hasPrevious()) {
            NewsArticle article = streamIterator.previous();
            if(!Intrinsics.areEqual((Object)article.id, (Object)id)) {
               continue;
            }

            found = article;
            break;
         }

         found = null;
         break;
      }

      match = (NewsArticle)found;
      if(match != null) {
         match.isBookmarked = isBookmarked;
      }

   }

   public SportsCardItem() {
      this.sportsModules = (List)EmptyList.INSTANCE;
      this.newsArticles = (List)EmptyList.INSTANCE;
      this.streamArticles = (List)EmptyList.INSTANCE;
      this.trendingItems = (List)EmptyList.INSTANCE;
      this.sportsTopics = (List)EmptyList.INSTANCE;
      this.cachedTopics = (List)EmptyList.INSTANCE;
   }
}
