/*
 * Retrofit interface that GETs the morning brief stream with query parameters from a map and
 * parses it into the same NewsResponse type that NewsApiService uses.
 */
package com.yahoo.apps.yahooapp.model.remote.service;

import com.yahoo.apps.yahooapp.model.remote.model.news.NewsResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

import java.util.Map;

public interface MorningBriefApiService {

    MorningBriefApiServiceHolder INSTANCE = MorningBriefApiServiceHolder.INSTANCE;

    /**
     * Retrofit encodes the query map entries, and a null key or value in the map makes the call
     * fail.
     */
    @Headers("Content-Type: application/json")
    @GET("/api/vibe/v2/streams/morningBrief")
    Single<NewsResponse> fetchMorningBrief(@QueryMap Map<String, String> queryParams);

    final class MorningBriefApiServiceHolder {

        static final MorningBriefApiServiceHolder INSTANCE = new MorningBriefApiServiceHolder();

        private MorningBriefApiServiceHolder() {
        }
    }
}
