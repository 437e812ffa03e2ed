/*
 * Takes the stored bookmark list, requests news for one topic and maps the response into
 * TopicNewsData. Bookmark ids are collected first and handed to TopicNewsMapper, which flags
 * bookmarked articles. The topic id and type go in the request body, while only count and appId go
 * in the query. The chain runs on the io scheduler.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.local.entity.BookmarkEntity;
import com.yahoo.apps.yahooapp.model.remote.model.news.TopicNewsPostBody;
import com.yahoo.apps.yahooapp.util.RetryWithDelay;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;

public final class TopicNewsFetcher<T, R> implements Function {
    final NewsRepository2 repo;
    final String topicId;
    final String topicType;

    @Override
    public final Object apply(Object obj) {
        List bookmarks = (List) obj;
        Iterable bookmarkIterable = (Iterable) bookmarks;
        // Presized to the bookmark count, or to 10 when the size is unknown. Each element is cast
        // to BookmarkEntity, so a list holding any other type fails here.
        Collection bookmarkIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(bookmarkIterable, 10));
        Iterator<Object> items = bookmarkIterable.iterator();
        while (items.hasNext()) {
            BookmarkEntity bookmark = (BookmarkEntity) items.next();
            bookmarkIds.add(bookmark.id);
        }
        List bookmarkUuidList = (List) bookmarkIds;
        // As in NewsFetcher, the first doOnError precedes retryWhen so every failed attempt
        // reaches handleAuthError. The timeout follows retryWhen, so its seconds bound the whole
        // retry sequence. The last doOnError logs the error that finally escapes, including
        // mapping failures.
        return repo.topicNewsApi.fetchTopicNews(NewsRepository2.getTopicParams(repo), new TopicNewsPostBody(topicId, topicType)).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).doOnError(new TopicNewsErrorHandler(this)).retryWhen(new RetryWithDelay(repo.getConfigInt(), repo.getConfigTimeoutMillis())).timeout(repo.getConfigLong(), TimeUnit.SECONDS).map(new TopicNewsMapper(bookmarkUuidList)).doOnError(TopicNewsErrorLogger.Instance);
    }

    public TopicNewsFetcher(NewsRepository2 newsRepository2, String str, String str2) {
        this.repo = newsRepository2;
        this.topicId = str;
        this.topicType = str2;
    }
}
