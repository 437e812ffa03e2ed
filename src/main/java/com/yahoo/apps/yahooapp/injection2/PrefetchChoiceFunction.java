/*
 * Chooses where a prefetched article comes from, given the cached news list. When useCached is set
 * and the list is not empty, it returns the first cached entry wrapped in a Single. Otherwise it
 * returns the bookmark check and fetch from isBookmarkedArticle with news type
 * "news_prefetch_article".
 */
package com.yahoo.apps.yahooapp.injection2;

import java.util.List;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

public final class PrefetchChoiceFunction<T, R> implements Function {
    public PrefetchChoiceFunction(TechCrunchRepository repository, boolean useCached, String uuid) {
        this.repository = repository;
        this.useCached = useCached;
        this.uuid = uuid;
    }

    @Override
    public final Object apply(Object value) {
        List cachedNews = (List) value;
        Intrinsics.checkParameterIsNotNull(cachedNews, "it");
        // Example: useCached true with an empty list still takes the network path, and useCached
        // false ignores a full cache.
        if (this.useCached && !cachedNews.isEmpty()) {
            Single single = Single.just(cachedNews.get(0));
            Intrinsics.checkExpressionValueIsNotNull(single, "Single.just(it[0])");
            return single;
        }
        return TechCrunchRepository.isBookmarkedArticle(this.repository, this.uuid, "news_prefetch_article");
    }

    final TechCrunchRepository repository;
    final boolean useCached;
    final String uuid;
}
