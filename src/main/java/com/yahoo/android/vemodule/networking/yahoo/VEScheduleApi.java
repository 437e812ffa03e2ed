package com.yahoo.android.vemodule.networking.yahoo;

import com.yahoo.android.vemodule.models.VEYahooResponse;

import i.Call;
import i.c.GET;
import i.c.Header;
import i.c.QueryMap;
import i.c.Url;

import java.util.Map;

public interface VEScheduleApi {
    /**
     * uri is the full endpoint for each call. The queryMap entries become query parameters, and
     * the caller supplies the User-Agent and Cookie headers.
     */
    @GET
    Call<VEYahooResponse> getSchedule(@Header("User-Agent") String userAgent,
                                      @Header("Cookie") String cookie,
                                      @Url String uri,
                                      @QueryMap Map<String, String> queryMap);
}
