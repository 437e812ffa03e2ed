/*
 * Retrofit interface that GETs entertainment news with caller-supplied query parameters and yields
 * the parsed response once as an RxJava Single.
 */
package com.yahoo.apps.yahooapp.model.remote.service;

import com.yahoo.apps.yahooapp.model.remote.model.entertainment.EntertainmentResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

import java.util.Map;

public interface EntertainmentApiService {

    EntertainmentApiServiceHolder INSTANCE = EntertainmentApiServiceHolder.INSTANCE;

    /**
     * Each subscription to the returned Single makes a new HTTP request, and nothing is cached
     * here.
     */
    @Headers("Content-Type: application/json")
    @GET("/api/v1/entertainment/news")
    Single<EntertainmentResponse> fetchEntertainmentNews(@QueryMap Map<String, String> queryParams);

    final class EntertainmentApiServiceHolder {

        static final EntertainmentApiServiceHolder INSTANCE = new EntertainmentApiServiceHolder();

        private EntertainmentApiServiceHolder() {
        }
    }
}
