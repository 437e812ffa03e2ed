/*
 * Retrofit interface that GETs the deal of the day, with query parameters taken from a map.
 */
package com.yahoo.apps.yahooapp.model.remote.service;

import com.yahoo.apps.yahooapp.model.remote.model.dod.DoDResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

import java.util.Map;

public interface DoDApiService {

    DoDApiServiceHolder INSTANCE = DoDApiServiceHolder.INSTANCE;

    /**
     * The map keys and values are marked as already encoded, so Retrofit appends them unescaped;
     * callers must percent-encode any reserved characters first.
     */
    @Headers("Content-Type: application/json")
    @GET("/api/v1/deals/dealofday")
    Single<DoDResponse> getDoD(@QueryMap(encoded = true) Map<String, String> queryParams);

    final class DoDApiServiceHolder {

        static final DoDApiServiceHolder INSTANCE = new DoDApiServiceHolder();

        private DoDApiServiceHolder() {
        }
    }
}
