/*
 * Turns a list of bookmarks into a personalized-news request whose result is saved locally. apply
 * takes out the bookmark ids, builds the query from TopicsRepository.buildQueryParams, and chains
 * retry, timeout, the save step in PersonalizedNewsSaver and two error hooks. The ids go to the
 * saver so that each stored article can be flagged as bookmarked.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.local.entity.BookmarkEntity;
import com.yahoo.apps.yahooapp.util.RetryWithDelay;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Function;
import kotlin.collections.CollectionsKt;
import io.reactivex.schedulers.Schedulers;

/**
 * Keeps the repository and the namespace for every request it builds; the namespace is sent as the
 * "ns" query parameter.
 */
public final class PersonalizedNewsFetcher<T, R> implements Function {
    final TopicsRepository topicsRepository;
    final String namespace;

    public PersonalizedNewsFetcher(TopicsRepository topicsRepository, String namespace) {
        this.topicsRepository = topicsRepository;
        this.namespace = namespace;
    }

    @Override
    public final Object apply(Object list) {
        Iterable<BookmarkEntity> iterable = (Iterable) list;
        Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (BookmarkEntity bookmarkEntity : iterable) {
            arrayList.add(bookmarkEntity.id);
        }
        // Example: bookmarks with ids "a" and "b" give ["a", "b"], and a fetched item whose uuid
        // is "b" is later saved as bookmarked.
        List bookmarkedIds = (List) arrayList;
        // Order matters: the auth handler sits before retryWhen so it sees each failed attempt,
        // the timeout after retryWhen limits the whole retried request, and the logger comes last
        // so it records only the final error.
        return topicsRepository.getTopicsApi()
                .fetchPersonalizedNews(TopicsRepository.buildQueryParams(topicsRepository, namespace))
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).doOnError(new PersonalizedNewsErrorHandler(this))
                .retryWhen(new RetryWithDelay(topicsRepository.getConfigInt(), topicsRepository.getConfigTimeoutMillis()))
                .timeout(topicsRepository.getConfigLong(), TimeUnit.SECONDS).map(new PersonalizedNewsSaver(this, bookmarkedIds))
                .doOnError(PersonalizedNewsErrorLogger.INSTANCE);
    }
}
