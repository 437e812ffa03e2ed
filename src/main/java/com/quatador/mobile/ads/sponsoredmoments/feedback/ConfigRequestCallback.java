/*
 * Receives the outcome of the feedback config request. A transport failure reports REQUEST_FAILURE
 * to the client's listener, and any HTTP response goes to FeedbackClient.onConfigResponse for
 * parsing.
 */
package com.quatador.mobile.ads.sponsoredmoments.feedback;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

final class ConfigRequestCallback implements Callback {

    final FeedbackClient client;

    ConfigRequestCallback(FeedbackClient client) {
        this.client = client;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        Log.w(FeedbackClient.TAG, "Ad Feedback config request failed with exception: ".concat(String.valueOf(e)));
        // The listener is read without a null check, so it must be set before a failure arrives.
        client.listener.onFailureStatus(FeedbackClient.FailureStatus.FEEDBACK_STATUS_REQUEST_FAILURE);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        client.onConfigResponse(response);
    }
}
