/*
 * Holds the data for one section in four lists: primary articles, secondary articles, trending
 * items and topic items, each starting empty. Its view type and key come from ModuleType.POLITICS.
 * On a bookmark change StreamItem is notified first, then only the primary list is searched from
 * the end and the last article with that id gets the new flag.
 */
package com.yahoo.apps.yahooapp.view.content.category;

import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.topicsmanagement.discover.TrendingItem;
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.PoliticsTopicItem;
import com.yahoo.apps.yahooapp.view.util.ModuleManager.ModuleType;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.ListIterator;

public final class PoliticsSection extends StreamItem {
    public List<? extends NewsArticle> articles = (List) EmptyList.INSTANCE;
    /**
     * The bookmark search never reads secondaryArticles, so an article that appears only here
     * keeps its old flag.
     */
    public List<? extends NewsArticle> secondaryArticles = (List) EmptyList.INSTANCE;
    /**
     * Starts as the empty-list singleton; the assignment goes through a raw List cast to fit the
     * declared element type.
     */
    public List<TrendingItem> trendingItems = (List) EmptyList.INSTANCE;
    public List<PoliticsTopicItem> topicItems = (List) EmptyList.INSTANCE;

    @Override
    public final int getViewType() {
        return ModuleType.POLITICS.ordinal();
    }

    @Override
    public final String getKey() {
        return ModuleType.POLITICS.name();
    }

    @Override
    public final void onStateChanged(String id, boolean bookmarked) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        super.onStateChanged(id, bookmarked);
        List<? extends NewsArticle> list = this.articles;
        NewsArticle newsArticle = null;
        // A null or empty primary list ends the method with no article changed.
        if (list != null) {
            // Updates the last article with a matching id
            ListIterator<? extends NewsArticle> listIterator = list.listIterator(list.size());
            while (true) {
                if (!listIterator.hasPrevious()) {
                    break;
                }
                // Equality is null-safe, so an article with a null id never matches the non-null
                // id checked above.
                NewsArticle previous = listIterator.previous();
                if (Intrinsics.areEqual((Object) previous.id, (Object) id)) {
                    newsArticle = previous;
                    break;
                }
            }
        }
        // The flag is written on the shared object, so an adapter holding the same article sees
        // the new value.
        if (newsArticle != null) {
            newsArticle.isBookmarked = bookmarked;
        }
    }
}
