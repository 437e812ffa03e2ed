/*
 * Receives a schedule fetch result: the parsed body on success, or the response and/or exception
 * on error. Both come with the request URL and the request.
 */
package com.yahoo.android.vemodule.networking.yahoo;

import com.yahoo.android.vemodule.models.VEYahooResponse;

import retrofit2.Response;

import java.net.URL;

import okhttp3.Request;

public interface VEScheduleListener {
    void onSchedule(VEYahooResponse yahooResponse, URL url, Request request);
    void onScheduleError(Response<?> apiResponse, URL url, Request request, Throwable throwable);
}
