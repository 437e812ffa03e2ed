/*
 * Error side-effect for the personalized-news request: it passes each Throwable, along with the
 * fetcher's repository, to BaseRepository.handleAuthError.
 */
package com.yahoo.apps.yahooapp.injection2;

import io.reactivex.functions.Consumer;

final class PersonalizedNewsErrorHandler<T> implements Consumer {
    final PersonalizedNewsFetcher fetcher;

    PersonalizedNewsErrorHandler(PersonalizedNewsFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public final void accept(Object o) {
        Throwable throwable = (Throwable) o;
        TopicsRepository topicsRepository = fetcher.topicsRepository;
        // Placed before retryWhen in the fetcher's chain, so it runs on every failed attempt,
        // including attempts that are retried later.
        BaseRepository.handleAuthError(topicsRepository, throwable);
    }
}
