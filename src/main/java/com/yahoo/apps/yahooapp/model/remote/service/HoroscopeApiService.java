/*
 * Retrofit interface that GETs horoscope data with query parameters from a map.
 */
package com.yahoo.apps.yahooapp.model.remote.service;

import com.yahoo.apps.yahooapp.model.remote.model.horoscope.HoroscopeResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

import java.util.Map;

public interface HoroscopeApiService {

    HoroscopeApiServiceHolder INSTANCE = HoroscopeApiServiceHolder.INSTANCE;

    /**
     * The path has no leading slash, so Retrofit resolves it relative to the base URL's path
     * rather than from the host root.
     */
    @Headers("Content-Type: application/json")
    @GET("api/astro/v1/astro")
    Single<HoroscopeResponse> getHoroscope(@QueryMap Map<String, String> queryParams);

    final class HoroscopeApiServiceHolder {

        static final HoroscopeApiServiceHolder INSTANCE = new HoroscopeApiServiceHolder();

        private HoroscopeApiServiceHolder() {
        }
    }
}
