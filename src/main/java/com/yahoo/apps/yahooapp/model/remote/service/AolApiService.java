/*
 * Retrofit interface that declares one GET of the articles endpoint, with caller-supplied query
 * pairs, and returns the parsed response as a single RxJava value.
 */
package com.yahoo.apps.yahooapp.model.remote.service;

import com.yahoo.apps.yahooapp.model.remote.model.aol.AolContentResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

import java.util.Map;

public interface AolApiService {

    /**
     * This constant is bound to the holder singleton, which has no members of its own.
     */
    AolApiServiceHolder INSTANCE = AolApiServiceHolder.INSTANCE;

    @Headers("Content-Type: application/json")
    @GET("/v2/articles")
    Single<AolContentResponse> fetchAolNews(@QueryMap Map<String, String> queryParams);

    final class AolApiServiceHolder {

        static final AolApiServiceHolder INSTANCE = new AolApiServiceHolder();

        private AolApiServiceHolder() {
        }
    }
}
