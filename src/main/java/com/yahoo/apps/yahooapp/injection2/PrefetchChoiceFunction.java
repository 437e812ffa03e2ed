package com.yahoo.apps.yahooapp.injection2;

import java.util.List;

/**
 * Chooses between a cached entity and a network fetch for a prefetched article.
 */
public final class PrefetchChoiceFunction<T, R> implements d.a.d.f_2 {
    public PrefetchChoiceFunction(TechCrunchRepository repository, boolean useCached, String uuid) {
        this.repository = repository;
        this.useCached = useCached;
        this.uuid = uuid;
    }

    @Override
    public final Object apply(Object value) {
        List cachedNews = (List) value;
        e.g.b.k_2.b(cachedNews, "it");
        // With useCached set, the first cached entity is used. An empty cache or useCached false
        // falls back to isBookmarkedArticle for the uuid.
        if (this.useCached && !cachedNews.isEmpty()) {
            d.a.u single = d.a.u.a(cachedNews.get(0));
            e.g.b.k_2.a(single, "Single.just(it[0])");
            return single;
        }
        return TechCrunchRepository.isBookmarkedArticle(this.repository, this.uuid, "news_prefetch_article");
    }

    final TechCrunchRepository repository;
    final boolean useCached;
    final String uuid;
}
