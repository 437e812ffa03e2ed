package com.yahoo.apps.yahooapp.techcrunch;

import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.local.view.ViewItem;

import d.a.d.Function;
import d.a.g_2;

import e.a.l;

import java.util.List;

/**
 * Used for the extracrunch stream. It only converts items to news articles: no placeholder, no
 * arrangeItems.
 */
final class ExtraCrunchArticleMapper<T, R> implements Function<List<? extends ViewItem>, g_2<List<ViewItem>>> {
    public static final ExtraCrunchArticleMapper INSTANCE = new ExtraCrunchArticleMapper();

    ExtraCrunchArticleMapper() {
    }

    @Override
    public final g_2<List<ViewItem>> apply(List<? extends ViewItem> it) {
        return g_2.b(l.a(NewsArticle.companion.toNewsArticles(it)));
    }
}
