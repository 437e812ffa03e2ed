/*
 * Declares one Retrofit call that POSTs a TopicNewsPostBody as JSON, together with query
 * parameters, to the topics deepdive endpoint and returns a Single that emits the parsed
 * TopicNewsResponse or an error.
 */
package com.yahoo.apps.yahooapp.model.remote.service;

import retrofit2.http.Body;

import retrofit2.http.QueryMap;

import com.yahoo.apps.yahooapp.model.remote.model.news.TopicNewsPostBody;
import com.yahoo.apps.yahooapp.model.remote.model.news.TopicNewsResponse;

import io.reactivex.Single;

import retrofit2.http.Headers;
import retrofit2.http.POST;

import java.util.Map;

/**
 * This interface defines a topic news API call.
 */
public interface TopicNewsApiService {

    TopicNewsApiServiceHolder holder = TopicNewsApiServiceHolder.INSTANCE;

    /**
     * Both arguments are needed: the map supplies the query parameters, and the body is serialised
     * by the configured converter.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v2/topics/deepdive")
    Single<TopicNewsResponse> fetchTopicNews(@QueryMap Map<String, String> query,
                                        @Body TopicNewsPostBody body);

    final class TopicNewsApiServiceHolder {

        static final TopicNewsApiServiceHolder INSTANCE = new TopicNewsApiServiceHolder();

        private TopicNewsApiServiceHolder() {
            // Private constructor.
        }
    }
}
