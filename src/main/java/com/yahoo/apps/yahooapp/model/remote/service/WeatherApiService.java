package com.yahoo.apps.yahooapp.model.remote.service;

import com.yahoo.apps.yahooapp.model.remote.model.location.GeoLocationResponse;
import com.yahoo.apps.yahooapp.model.remote.model.location.GeoLocationSearchResponse;
import com.yahoo.apps.yahooapp.model.remote.model.weather.WeatherResponse;

import d.a.u;

import i.c.f_2;
import i.c.k_2;

import java.util.Map;

/**
 * This interface defines a set of API calls for the weather api.
 *
 */

public interface WeatherApiService {
    WeatherApiServiceHolder holder = WeatherApiServiceHolder.INSTANCE;

    @k_2(a = "Content-Type: application/json")
    @f_2(a = "/v3/weather/all")
    u<WeatherResponse> getAllWeather(@i.c.u Map<String, String> query);

    /**
     * This path and the next have no leading slash, unlike /v3/weather/all above, though all three
     * share the v3 prefix.
     */
    @k_2(a = "Content-Type: application/json")
    @f_2(a = "v3/geosearch")
    u<GeoLocationSearchResponse> getLocationSearch(@i.c.u Map<String, String> query);

    /**
     * There is no path parameter here; the lookup key travels only inside the query map.
     */
    @k_2(a = "Content-Type: application/json")
    @f_2(a = "v3/geolookup")
    u<GeoLocationResponse> getLocationFromWoeid(@i.c.u Map<String, String> query);

    final class WeatherApiServiceHolder {
        static final WeatherApiServiceHolder INSTANCE = new WeatherApiServiceHolder();

        private WeatherApiServiceHolder() {
            // Private constructor to prevent accidental instantiation.
        }
    }
}
