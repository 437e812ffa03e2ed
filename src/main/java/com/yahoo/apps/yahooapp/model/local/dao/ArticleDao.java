package com.yahoo.apps.yahooapp.model.local.dao;

import androidx.paging.DataSource;

import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * Storage contract for cached NewsEntity rows grouped by stream id. getArticlesPage is overloaded:
 * one form takes page and size, the other only a limit.
 */
public interface ArticleDao {

    void insertArticles(List<NewsEntity> articles);

    void clearArticles();

    void deleteArticlesByStream(String streamId);

    void deleteArticlesByCategory(String query);

    Flowable<List<NewsEntity>> getArticlesForStream(String streamId);

    void deleteArticle(String id);

    void trimCategory(String streamId, int trimSize);

    Single<List<NewsEntity>> findArticles(String streamId, String title);

    Flowable<Integer> countArticles(String streamId);

    Flowable<List<NewsEntity>> getArticlesPage(int page, int size, String streamId);

    DataSource.Factory<Integer, NewsEntity> getArticlesFactory(String streamId, int page);

    Flowable<List<NewsEntity>> getArticlesForCategory(int limit, String streamId);

    Flowable<List<NewsEntity>> getArticlesPage(int limit, String streamId);

}
