/*
 * Retrofit interface that GETs a stream of home facts, using query parameters from a map.
 */
package com.yahoo.apps.yahooapp.model.remote.service;

import com.yahoo.apps.yahooapp.model.remote.model.justforfun.FactsResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

import java.util.Map;

public interface JustForFunApiService {

    JustForFunApiServiceHolder INSTANCE = JustForFunApiServiceHolder.INSTANCE;

    /**
     * Retrofit's RxJava adapter signals an HTTP error status as an error on this Single rather
     * than emitting a body.
     */
    @Headers("Content-Type: application/json")
    @GET("/api/v1/home/facts")
    Single<FactsResponse> getJFFStream(@QueryMap Map<String, String> queryParams);

    final class JustForFunApiServiceHolder {

        static final JustForFunApiServiceHolder INSTANCE = new JustForFunApiServiceHolder();

        private JustForFunApiServiceHolder() {
        }
    }
}
