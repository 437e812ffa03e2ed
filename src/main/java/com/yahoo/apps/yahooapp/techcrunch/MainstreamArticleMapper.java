/*
 * Converts each cached news entity list into view items for a flatMap step; the view model uses it
 * for the for_you stream.
 */
package com.yahoo.apps.yahooapp.techcrunch;

import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.local.view.ViewItem;



import java.util.ArrayList;
import java.util.List;
import io.reactivex.Flowable;
import io.reactivex.functions.Function;

final class MainstreamArticleMapper<T, R> implements Function<List<NewsEntity>, Flowable<List<ViewItem>>> {
    public static final MainstreamArticleMapper INSTANCE = new MainstreamArticleMapper();

    MainstreamArticleMapper() {
    }

    @Override
    public final Flowable<List<ViewItem>> apply(List<NewsEntity> it) {
        // The single-item Flowable makes flatMap emit one freshly copied, mutable ViewItem list
        // for every entity list it receives.
        return Flowable.just(new ArrayList<ViewItem>(NewsArticle.companion.toNewsArticles(it)));
    }
}
