package com.yahoo.apps.yahooapp.view.content.category;

import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.view.base.ModuleItem2;

import e.a.x;
import e.g.b.k_2;

import java.util.List;
import java.util.ListIterator;

/**
 * Base for sections that hold one article list. Subclasses supply only the view type and key,
 * because the bookmark update is final here.
 */
public abstract class BaseSection extends ModuleItem2 {
    public List<? extends NewsArticle> articles = (List) x.a;

    @Override
    public final void onStateChanged(String id, boolean bookmarked) {
        k_2.b(id, "id");
        super.onStateChanged(id, bookmarked);
        List<? extends NewsArticle> list = this.articles;
        // The super call has already run. A null list, an empty list or no matching id leaves
        // every article unchanged.
        NewsArticle newsArticle = null;
        if (list != null) {
            // Updates the last article with a matching id
            ListIterator<? extends NewsArticle> listIterator = list.listIterator(list.size());
            while (true) {
                if (!listIterator.hasPrevious()) {
                    break;
                }
                NewsArticle previous = listIterator.previous();
                // If ids repeat, only the match nearest the end gets the flag.
                if (k_2.a((Object) previous.id, (Object) id)) {
                    newsArticle = previous;
                    break;
                }
            }
        }
        NewsArticle newsArticle2 = newsArticle;
        if (newsArticle2 != null) {
            newsArticle2.isBookmarked = bookmarked;
        }
    }
}
