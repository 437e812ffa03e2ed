/*
 * Retrofit definition of the schedule GET. The full URL comes from the uri argument, the user
 * agent and cookie are sent as headers, and the map supplies the query parameters.
 */
package com.yahoo.android.vemodule.networking.yahoo;

import com.yahoo.android.vemodule.models.VEYahooResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.util.Map;

public interface VEScheduleApi {
    @GET
    Call<VEYahooResponse> getSchedule(@Header("User-Agent") String userAgent,
                                      @Header("Cookie") String cookie,
                                      @Url String uri,
                                      @QueryMap Map<String, String> queryMap);
}
