/*
 * Receives errors from the bookmark query in getBookmarkedNews and passes each Throwable, together
 * with the repository it was built with, to BaseRepository.handleAuthError.
 */
package com.yahoo.apps.yahooapp.injection2;

import io.reactivex.functions.Consumer;

final class BookmarkErrorHandler<T> implements Consumer {
    final NewsRepository2 repo;

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        NewsRepository2 repo = this.repo;
        BaseRepository.handleAuthError(repo, th);
    }

    BookmarkErrorHandler(NewsRepository2 newsRepository2) {
        this.repo = newsRepository2;
    }
}
