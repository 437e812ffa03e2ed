/*
 * Retrofit endpoint that POSTs a JSON map to a full URL given per call, ignoring any response
 * body.
 */
package com.yahoo.android.vemodule.networking;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface VELoggerApi {
    @Headers({"Content-Type: application/json"})
    @POST
    Call<Void> sendLogs(@Url String url, @Body HashMap<String, Object> body);
}
