/*
 * Takes the stored bookmark list, starts the news request and wires the response into the
 * database. Bookmark ids are collected first and handed to NewsResponsePersister, so stored
 * articles can be flagged as bookmarked. The existingIds field, not the bookmarks, picks between
 * the plain and the personalized endpoint. The resulting Single runs on the io scheduler and emits
 * whether anything was persisted.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.local.entity.BookmarkEntity;
import com.yahoo.apps.yahooapp.model.remote.model.news.NewsResponse;
import com.yahoo.apps.yahooapp.model.remote.model.news.PersonalizedNewsBody;
import com.yahoo.apps.yahooapp.util.RetryWithDelay;

import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;

final class NewsFetcher<T, R> implements Function {
    final NewsRepository2 repo;
    final List existingIds;
    final String contentType;
    final String category;

    @Override
    public final Object apply(Object obj) {
        Single<NewsResponse> request;

        List bookmarks = (List) obj;
        Iterable bookmarkIterable = (Iterable) bookmarks;
        // Presized to the bookmark count, or to 10 when the size is unknown, and filled with each
        // bookmark's id in list order.
        Collection bookmarkIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(bookmarkIterable, 10));
        for (BookmarkEntity bookmark : (Iterable<BookmarkEntity>) bookmarkIterable) {
            bookmarkIds.add(bookmark.id);
        }
        List excludeIdList = (List) bookmarkIds;

        Collection personalizedIds = (Collection) existingIds;
        // A null or empty id list selects the plain news endpoint; getBookmarkedNews always passes
        // an empty list, so that caller always takes this branch. A non-empty list is sent in the
        // body of the personalized request.
        if (personalizedIds == null || personalizedIds.isEmpty()) {
            request = repo.getApi().fetchNews(NewsRepository2.getNewsParams(repo));
        } else {
            request = repo.personalizedApi.fetchPersonalizedNews(NewsRepository2.getPersonalizedParams(repo), new PersonalizedNewsBody(existingIds));
        }
        // Order matters here. The first doOnError sits above retryWhen, so every failed attempt
        // reaches handleAuthError. The timeout sits below retryWhen, so its limit in seconds
        // covers all retries together. The final doOnError logs whatever error finally escapes,
        // including timeouts and failures while persisting.
        return request.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnError(new NewsFetchErrorHandler(this))
                .retryWhen(new RetryWithDelay(repo.getConfigInt(), repo.getConfigTimeoutMillis()))
                .timeout(repo.getConfigLong(), TimeUnit.SECONDS)
                .map(new NewsResponsePersister(this, excludeIdList))
                .doOnError(FetchErrorLogger.Instance);
    }

    NewsFetcher(NewsRepository2 newsRepository2, List list, String str, String str2) {
        this.repo = newsRepository2;
        this.existingIds = list;
        this.contentType = str;
        this.category = str2;
    }
}
