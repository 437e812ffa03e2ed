/*
 * Sends ad feedback beacons and parses feedback config responses, reporting progress to one
 * Listener. sendBeacon enqueues an asynchronous GET and reports BEACON_DONE or BEACON_FAILURE from
 * the network callback. ConfigRequestCallback forwards config responses to onConfigResponse, which
 * stores the parsed FeedbackConfig in config and reports CONFIG_DONE. The listener field is shared
 * by both paths: the beacon callbacks and the config failure path call it unchecked, while
 * onConfigResponse skips it when it is null.
 */
package com.quatador.mobile.ads.sponsoredmoments.feedback;

import android.util.Log;

import com.flurry.android.internal.YahooNativeAdUnit;
import com.yahoo.mobile.client.share.network.HttpClientFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.Request;

/**
 * FeedbackClient - a utility class for an Ad Feedback lifecycle support. It's responsible for:
 * - ad feedback configuration requests
 * - ad feedback beacon requests
 */
@SuppressWarnings({"WeakerAccess", "FieldCanBeLocal", "unused"})
public class FeedbackClient {
    static final String TAG = FeedbackClient.class.getSimpleName();

    private final String locale = "en-US";
    private final String deviceType = "smartphone";
    public final Integer successCode = 200;
    public final Integer createdCode = 201;
    public final Integer continueCode = 100;
    public final Integer defaultCount = 10;

    public final String submitEvent = "fdb_submit";
    public final String ctaEvent = "fdb_cta";

    public static enum FeedbackIntent {
        FEEDBACK_INTENT_SWIPE, FEEDBACK_INTENT_TAP, FEEDBACK_INTENT_UNKNOWN
    }

    public static enum FeedbackStatus {
        FEEDBACK_STATUS_CONFIG_DONE, FEEDBACK_STATUS_BEACON_DONE, FEEDBACK_STATUS_COMPLETE
    }

    public static enum FailureStatus {
        FEEDBACK_STATUS_REQUEST_FAILURE, FEEDBACK_STATUS_BEACON_FAILURE
    }

    public interface Listener {
        void onFeedbackStatus(FeedbackStatus status);

        void onFailureStatus(FailureStatus status);
    }

    FeedbackConfig config;
    Listener listener;
    String feedbackUrl;
    String configUrl;
    YahooNativeAdUnit adUnit;

    public FeedbackClient(final YahooNativeAdUnit adUnit, final String feedbackUrl, final String configUrl) {
        this.adUnit = adUnit;
        this.feedbackUrl = feedbackUrl;
        this.configUrl = configUrl;
    }

    public final void sendBeacon(final String beaconUrl, final String userAgent) {
        // Builds a fresh client for each beacon and enqueues the call, so this method returns at
        // once and the callbacks run later on a network thread.
        HttpClientFactory.newBuilder().build().newCall(
                new Request.Builder()
                        .url(beaconUrl)
                        .header("User-Agent", userAgent)
                        .build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                Log.w(TAG, "Beacon request failed with exception: " + String.valueOf(e));
                listener.onFailureStatus(FeedbackClient.FailureStatus.FEEDBACK_STATUS_BEACON_FAILURE);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                // The body is never read, so the response is closed here to release its
                // connection.
                response.close();
                Log.e(TAG, "Beacon request succeeded");
                // Any HTTP response, including an error status, counts as done; only a transport
                // failure reaches onFailure.
                listener.onFeedbackStatus(FeedbackStatus.FEEDBACK_STATUS_BEACON_DONE);
            }
        });
    }

    // Parses the config response body; failures are only logged.
    void onConfigResponse(final Response response) {
        try {
            // Cleared first so that a failed read or parse leaves config null rather than holding
            // the previous config.
            config = null;
            String body = response.body().string();
            // A throwaway FeedbackConfig is created only to supply its Gson instance.
            config = new FeedbackConfig().gson.fromJson(body, FeedbackConfig.class);
            if (listener != null) {
                listener.onFeedbackStatus(FeedbackStatus.FEEDBACK_STATUS_CONFIG_DONE);
            }
        } catch (Exception e) {
            // The listener gets no status at all on this path.
            Log.w(TAG, "Ad Feedback config response failed with exception: ".concat(String.valueOf(e)));
        }
    }
}
