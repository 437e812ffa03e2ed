/*
 * Retrofit interface that GETs the device location for local news, sending the device OS as a
 * query parameter.
 */
package com.yahoo.apps.yahooapp.model.remote.service;

import com.yahoo.apps.yahooapp.model.remote.model.location.LocationResponse;

import io.reactivex.Maybe;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface LocationApiService {

    LocationApiServiceHolder INSTANCE = LocationApiServiceHolder.INSTANCE;

    /**
     * The path has no leading slash, so it is appended to the base URL's path rather than resolved
     * from the host root.
     */
    @Headers("Content-Type: application/json")
    @GET("v2/localnews/location")
    Maybe<LocationResponse> getLocation(@Query("device_os") String deviceOS);

    final class LocationApiServiceHolder {

        static final LocationApiServiceHolder INSTANCE = new LocationApiServiceHolder();

        private LocationApiServiceHolder() {
        }
    }
}
