/*
 * Retrofit interface for news: a home stream, one article by content id and one post by URL, each
 * fetched with a GET that takes query parameters from a map.
 */
package com.yahoo.apps.yahooapp.model.remote.service;

import com.yahoo.apps.yahooapp.model.remote.model.news.NewsResponse;
import com.yahoo.apps.yahooapp.model.remote.model.news.postFromUrl.PostFromUrlResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

import java.util.Map;

public interface NewsApiService {

    NewsApiServiceHolder INSTANCE = NewsApiServiceHolder.INSTANCE;

    @Headers("Content-Type: application/json")
    @GET("/api/vibe/v1/streams/homepagentk")
    Single<NewsResponse> fetchNews(@QueryMap Map<String, String> queryParams);

    /**
     * It shares the NewsResponse type with fetchNews, so a single article arrives in the same
     * shape as a stream.
     */
    @Headers("Content-Type: application/json")
    @GET("/api/vibe/v3/posts/postFromContentId")
    Single<NewsResponse> fetchSingleNewsArticle(@QueryMap Map<String, String> queryParams);

    /**
     * The article URL goes into the query map, and Retrofit percent-encodes it because the map is
     * not marked encoded.
     */
    @Headers("Content-Type: application/json")
    @GET("/api/vibe/v3/posts/postFromUrl")
    Single<PostFromUrlResponse> fetchSinglePostFromUrl(@QueryMap Map<String, String> queryParams);

    final class NewsApiServiceHolder {

        static final NewsApiServiceHolder INSTANCE = new NewsApiServiceHolder();

        private NewsApiServiceHolder() {
        }
    }
}
