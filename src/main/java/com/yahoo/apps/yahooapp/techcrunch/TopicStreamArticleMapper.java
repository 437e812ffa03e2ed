package com.yahoo.apps.yahooapp.techcrunch;

import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.local.view.ViewItem;



import java.util.List;
import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import kotlin.collections.CollectionsKt;

/**
 * Used for the topic_stream stream. It only converts items to news articles: no placeholder, no
 * arrangeItems.
 */
final class TopicStreamArticleMapper<T, R> implements Function<List<? extends ViewItem>, Flowable<List<ViewItem>>> {
    public static final TopicStreamArticleMapper INSTANCE = new TopicStreamArticleMapper();

    TopicStreamArticleMapper() {
    }

    @Override
    public final Flowable<List<ViewItem>> apply(List<? extends ViewItem> it) {
        return Flowable.just(CollectionsKt.listOf(NewsArticle.companion.toNewsArticles(it)));
    }
}
