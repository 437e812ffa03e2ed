/*
 * Error callback that NewsFetcher installs before its retry step, so each failed attempt's
 * Throwable reaches BaseRepository.handleAuthError with the fetcher's repository.
 */
package com.yahoo.apps.yahooapp.injection2;

import io.reactivex.functions.Consumer;

final class NewsFetchErrorHandler<T> implements Consumer {
    final NewsFetcher fetcher;

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        NewsRepository2 repo = this.fetcher.repo;
        BaseRepository.handleAuthError(repo, th);
    }

    NewsFetchErrorHandler(NewsFetcher newsFetcher) {
        this.fetcher = newsFetcher;
    }
}
