/*
 * Error callback for the bookmark count in PostFromUrlFetcher. It hands each Throwable to
 * BaseRepository.handleAuthError, reaching the repository through the fetcher rather than holding
 * its own reference.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.remote.model.news.postFromUrl.Result;

import io.reactivex.functions.Consumer;

final class PostFromUrlErrorHandler<T> implements Consumer {
    final Result result;
    final PostFromUrlFetcher fetcher;

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        NewsRepository2 repo = this.fetcher.repo;
        BaseRepository.handleAuthError(repo, th);
    }

    PostFromUrlErrorHandler(Result result, PostFromUrlFetcher postFromUrlFetcher) {
        this.result = result;
        this.fetcher = postFromUrlFetcher;
    }
}
