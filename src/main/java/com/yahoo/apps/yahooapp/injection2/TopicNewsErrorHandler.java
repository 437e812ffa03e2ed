/*
 * Error callback that TopicNewsFetcher installs before its retry step, so each failed attempt
 * reaches BaseRepository.handleAuthError with the fetcher's repository.
 */
package com.yahoo.apps.yahooapp.injection2;

import io.reactivex.functions.Consumer;

final class TopicNewsErrorHandler<T> implements Consumer {
    final TopicNewsFetcher fetcher;

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        NewsRepository2 repo = this.fetcher.repo;
        BaseRepository.handleAuthError(repo, th);
    }

    TopicNewsErrorHandler(TopicNewsFetcher topicNewsFetcher) {
        this.fetcher = topicNewsFetcher;
    }
}
