/*
 * Keeps the article list for one section and updates bookmark flags on it, using the same backward
 * search as BaseSection. Its view type and key both derive from ModuleType.LIFESTYLE, and bookmark
 * changes pass through StreamItem before any article is touched.
 */
package com.yahoo.apps.yahooapp.view.content.category;

import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.util.ModuleManager.ModuleType;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.ListIterator;

public final class LifestyleSection extends StreamItem {
    /**
     * Non-null at start because it uses the empty-list singleton, but the public field can still
     * be set to null.
     */
    public List<? extends NewsArticle> articles = (List) EmptyList.INSTANCE;

    @Override
    public final int getViewType() {
        // Two sections share a view type only if they return the same ordinal.
        return ModuleType.LIFESTYLE.ordinal();
    }

    @Override
    public final String getKey() {
        return ModuleType.LIFESTYLE.name();
    }

    @Override
    public final void onStateChanged(String id, boolean bookmarked) {
        // Throws on a null id, so nothing below runs for it.
        Intrinsics.checkParameterIsNotNull(id, "id");
        super.onStateChanged(id, bookmarked);
        List<? extends NewsArticle> list = this.articles;
        NewsArticle newsArticle = null;
        if (list != null) {
            // Updates the last article with a matching id
            ListIterator<? extends NewsArticle> listIterator = list.listIterator(list.size());
            while (true) {
                if (!listIterator.hasPrevious()) {
                    break;
                }
                // With ids [x, y, x] and id x, the iterator yields index 2 first and stops there,
                // leaving index 0 unchanged.
                NewsArticle previous = listIterator.previous();
                if (Intrinsics.areEqual((Object) previous.id, (Object) id)) {
                    newsArticle = previous;
                    break;
                }
            }
        }
        // No match leaves the list untouched without any error.
        if (newsArticle != null) {
            newsArticle.isBookmarked = bookmarked;
        }
    }
}
