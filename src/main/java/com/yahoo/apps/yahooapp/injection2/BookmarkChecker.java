/*
 * Decides how a bookmark list becomes a request. When cached data may be used and the list is
 * non-empty, it re-emits the list's first element. Otherwise it counts the bookmarks stored under
 * uuid and hands that count to SingleArticleFetcher, which loads the article.
 */
package com.yahoo.apps.yahooapp.injection2;

import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.List;

public final class BookmarkChecker<T, R> implements Function {
    final NewsRepository2 repo;
    final boolean useCached;
    final String uuid;

    @Override
    public final Object apply(Object obj) {
        List bookmarks = (List) obj;
        Single request;
        // With useCached false, or an empty list, the list's contents are ignored and the article
        // is always counted and fetched again.
        if (useCached && !((Collection) bookmarks).isEmpty()) {
            request = Single.just(bookmarks.get(0));
        } else {
            // The error handler sits before flatMap, so a failed count reaches handleAuthError and
            // then still propagates to the subscriber.
            request = repo.bookmarksDao.countById(uuid).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).doOnError(new SingleArticleErrorHandler(repo)).flatMap(new SingleArticleFetcher(repo, uuid));
        }
        return request;
    }

    public BookmarkChecker(NewsRepository2 newsRepository2, boolean useCached, String uuid) {
        this.repo = newsRepository2;
        this.useCached = useCached;
        this.uuid = uuid;
    }
}
