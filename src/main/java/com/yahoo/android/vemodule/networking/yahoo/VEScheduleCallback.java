/*
 * Turns the outcome of a schedule call into VEScheduleListener events. This happens after
 * RetryingCallback's retries and VERequestCallback's logging. A successful response passes its
 * body, endpoint URL and request to onSchedule. An unsuccessful response goes to onScheduleError
 * with the response and no throwable. A transport failure goes to onScheduleError with no response
 * and the throwable.
 */
package com.yahoo.android.vemodule.networking.yahoo;

import com.yahoo.android.vemodule.models.VEYahooResponse;
import com.yahoo.android.vemodule.networking.RetryingCallback;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;

import java.net.URL;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public final class VEScheduleCallback extends RetryingCallback<VEYahooResponse> {
    public static final VEScheduleCallbackCompanion VEScheduleCallbackCompanion = new VEScheduleCallbackCompanion((byte) 0);

    private final VEScheduleListener listener;

    /**
     * Holds the body of the most recent successful response.
     */
    private VEYahooResponse yahooResponse;

    public VEScheduleCallback(VEScheduleListener responseListener) {
        Intrinsics.checkParameterIsNotNull(responseListener, "responseListener");
        this.listener = responseListener;
    }

    @Override
    public final void handleResponse(Call<VEYahooResponse> apiCall, retrofit2.Response<VEYahooResponse> apiResponse) {
        URL endpoint;
        Intrinsics.checkParameterIsNotNull(apiCall, "call");
        // Runs the parent's logging of unsuccessful responses before the listener is called.
        super.handleResponse(apiCall, apiResponse);

        Response raw;
        Request request;
        HttpUrl url = null;
        // Walks the response, raw response and request in a null-safe way, so url stays null if
        // any link is missing.
        if (apiResponse != null && (raw = apiResponse.raw()) != null && (request = raw.request()) != null) {
            url = request.url();
        }

        if (url != null) {
            // Walks the same chain again, which the check above has shown is non-null, and
            // converts the OkHttp URL to a java.net.URL.
            endpoint = apiResponse.raw().request().url().url();
        } else {
            endpoint = null;
        }

        // A 2xx status other than 200 or 201, such as 204, is retried three times first, because
        // RetryingCallback treats it as a failure. It then lands here as successful and goes to
        // onSchedule.
        if (apiResponse != null && apiResponse.isSuccessful()) {
            yahooResponse = apiResponse.body();
            listener.onSchedule(yahooResponse, endpoint, apiResponse.raw().request());
        } else {
            Response errorRaw;
            Request errorRequest = null;
            if (apiResponse != null && (errorRaw = apiResponse.raw()) != null) {
                errorRequest = errorRaw.request();
            }
            // Passing a null throwable tells the listener this came from an HTTP response, not a
            // transport failure. The response and request may also be null.
            listener.onScheduleError(apiResponse, endpoint, errorRequest, null);
        }
    }

    @Override
    public final void handleFailure(Call<VEYahooResponse> apiCall, Throwable throwable) {
        Intrinsics.checkParameterIsNotNull(apiCall, "call");
        Intrinsics.checkParameterIsNotNull(throwable, "t");
        super.handleFailure(apiCall, throwable);

        // On failure there is no response, so the URL and request are taken from the call itself.
        listener.onScheduleError(null, apiCall.request().url().url(), apiCall.request(), throwable);
    }

    public static final class VEScheduleCallbackCompanion {
        private VEScheduleCallbackCompanion() {

        }

        public VEScheduleCallbackCompanion(byte unused) {
            this();
        }
    }
}
