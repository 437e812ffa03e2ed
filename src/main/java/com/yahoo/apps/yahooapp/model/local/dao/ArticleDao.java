/*
 * Declares the storage operations for cached NewsEntity rows, most of them scoped by a stream id.
 * It covers bulk inserts, several ways to delete or trim rows, and reads exposed as RxJava
 * Flowable or Single streams or as an Android Paging DataSource.Factory.
 */
package com.yahoo.apps.yahooapp.model.local.dao;

import androidx.paging.DataSource;

import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * Storage contract for cached NewsEntity rows grouped by stream id. getArticlesPage takes page and
 * size, getArticles only a limit.
 */
public interface ArticleDao {

    void insertArticles(List<NewsEntity> articles);

    void insertAll(List<NewsEntity> articles);

    void trimArticles();

    void deleteArticlesByStream(String streamId);

    void deleteArticlesByCategory(String query);

    Flowable<List<NewsEntity>> getNewsByType(String streamId);

    void deleteArticle(String id);

    void deleteOldest(String streamId, int trimSize);

    Single<List<NewsEntity>> getSingleNews(String streamId, String title);

    Flowable<Integer> countByType(String streamId);

    Flowable<List<NewsEntity>> getArticlesPage(int page, int size, String streamId);

    /**
     * Returns a factory rather than a list, so a paging source can create fresh data sources keyed
     * by Integer positions.
     */
    DataSource.Factory<Integer, NewsEntity> getArticlesPaged(String streamId, int page);

    Flowable<List<NewsEntity>> getArticlesForCategory(int limit, String streamId);

    Flowable<List<NewsEntity>> getArticles(int limit, String streamId);

}
