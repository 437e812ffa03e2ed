/*
 * Public error callback that hands each Throwable, together with the repository it was built with,
 * to BaseRepository.handleAuthError.
 */
package com.yahoo.apps.yahooapp.injection2;

import io.reactivex.functions.Consumer;

public final class PrefetchErrorHandler<T> implements Consumer {
    final NewsRepository2 repo;

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        NewsRepository2 repo = this.repo;
        BaseRepository.handleAuthError(repo, th);
    }

    public PrefetchErrorHandler(NewsRepository2 newsRepository2) {
        this.repo = newsRepository2;
    }
}
