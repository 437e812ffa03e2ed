/*
 * Declares Retrofit calls for full weather data, location search and location lookup, each
 * returning a Single that sends the GET when subscribed and emits the parsed response or an error.
 */
package com.yahoo.apps.yahooapp.model.remote.service;

import retrofit2.http.QueryMap;

import com.yahoo.apps.yahooapp.model.remote.model.location.GeoLocationResponse;
import com.yahoo.apps.yahooapp.model.remote.model.location.GeoLocationSearchResponse;
import com.yahoo.apps.yahooapp.model.remote.model.weather.WeatherResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Headers;

import java.util.Map;

/**
 * This interface defines a set of API calls for the weather api.
 *
 */

public interface WeatherApiService {
    WeatherApiServiceHolder holder = WeatherApiServiceHolder.INSTANCE;

    @Headers("Content-Type: application/json")
    @GET("/v3/weather/all")
    Single<WeatherResponse> getAllWeather(@QueryMap Map<String, String> query);

    /**
     * Unlike /v3/weather/all, the geosearch and geolookup paths lack a leading slash, so a base
     * URL whose path is /api/ yields /api/v3/geosearch but /v3/weather/all.
     */
    @Headers("Content-Type: application/json")
    @GET("v3/geosearch")
    Single<GeoLocationSearchResponse> getLocationSearch(@QueryMap Map<String, String> query);

    @Headers("Content-Type: application/json")
    @GET("v3/geolookup")
    Single<GeoLocationResponse> getLocationFromWoeid(@QueryMap Map<String, String> query);

    final class WeatherApiServiceHolder {
        static final WeatherApiServiceHolder INSTANCE = new WeatherApiServiceHolder();

        private WeatherApiServiceHolder() {
            // Private constructor to prevent accidental instantiation.
        }
    }
}
