/*
 * Common base for sections that differ only in view type and key. It owns the article list and a
 * final onStateChanged, so subclasses cannot alter how a bookmark change reaches their articles.
 */
package com.yahoo.apps.yahooapp.view.content.category;

import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.view.base.StreamItem;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.ListIterator;

public abstract class BaseSection extends StreamItem {
    public List<? extends NewsArticle> articles = (List) EmptyList.INSTANCE;

    @Override
    public final void onStateChanged(String id, boolean bookmarked) {
        // A null id throws here, before super sees the change.
        Intrinsics.checkParameterIsNotNull(id, "id");
        super.onStateChanged(id, bookmarked);
        List<? extends NewsArticle> list = this.articles;
        NewsArticle newsArticle = null;
        // A null list skips the search, and an empty one exits on the first hasPrevious check;
        // StreamItem's handling above has still run.
        if (list != null) {
            // Updates the last article with a matching id
            ListIterator<? extends NewsArticle> listIterator = list.listIterator(list.size());
            while (true) {
                if (!listIterator.hasPrevious()) {
                    break;
                }
                NewsArticle previous = listIterator.previous();
                if (Intrinsics.areEqual((Object) previous.id, (Object) id)) {
                    newsArticle = previous;
                    break;
                }
            }
        }
        // At most one article is written even when several share the id; the flag is set on the
        // list's own object, so every holder of that NewsArticle sees it.
        if (newsArticle != null) {
            newsArticle.isBookmarked = bookmarked;
        }
    }
}
