/*
 * Carries the data for one entertainment card in the stream: article lists, trending entries and
 * topic items, plus a private selected-topic list. Its view type and key both come from the
 * ENTERTAINMENT module type. A bookmark change is applied to the matching article in place.
 */
package com.yahoo.apps.yahooapp.view.entertainment.items;

import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.topicsmanagement.discover.TrendingItem;
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.EntertainmentTopicItem;
import com.yahoo.apps.yahooapp.view.util.ModuleManager;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.ListIterator;

public final class EntertainmentStreamItems extends StreamItem {
    public EntertainmentStreamItems() {
    }

    /**
     * Every list starts as the shared read-only empty list rather than null, so readers can
     * iterate before data arrives; callers must assign new lists, because adding to the default
     * throws.
     */
    public List<? extends NewsArticle> articles = (List) EmptyList.INSTANCE;
    public List<? extends NewsArticle> featuredArticles = (List) EmptyList.INSTANCE;
    public List<TrendingItem> trendingItems = (List) EmptyList.INSTANCE;
    public List<EntertainmentTopicItem> topicItems = (List) EmptyList.INSTANCE;

    private List<EntertainmentTopicItem> selectedTopics = (List) EmptyList.INSTANCE;

    @Override
    public final int getViewType() {
        // The enum's ordinal serves as the adapter view type, so reordering ModuleType changes
        // this value.
        return ModuleManager.ModuleType.ENTERTAINMENT.ordinal();
    }

    @Override
    public final String getKey() {
        return ModuleManager.ModuleType.ENTERTAINMENT.name();
    }

    @Override
    public final void onStateChanged(String id, boolean bookmarked) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        // The parent handles the change first; this override then updates the article itself.
        super.onStateChanged(id, bookmarked);
        List<? extends NewsArticle> list = articles;
        if (list != null) {
            // Search from the end so the last article with this id is updated.
            ListIterator<? extends NewsArticle> listIterator = list.listIterator(list.size());
            NewsArticle found;
            while (true) {
                if (!listIterator.hasPrevious()) {
                    found = null;
                    break;
                }
                NewsArticle previous = listIterator.previous();
                // Compares with a null-tolerant equality, so an article with a null id never
                // matches a non-null id and does not throw.
                if (Intrinsics.areEqual(previous.id, id)) {
                    found = previous;
                    break;
                }
            }
            NewsArticle article = found;
            // When no article has the id, the list is left unchanged.
            if (article != null) {
                article.isBookmarked = bookmarked;
            }
        }
    }
}
