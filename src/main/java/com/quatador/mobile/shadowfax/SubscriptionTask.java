/*
 * Sends a subscription change. It builds a JSON body from a SubscriptionUpdate, posts it to the
 * subscription path under a base URI, then notifies an optional callback and logs success or
 * failure telemetry with the elapsed time. run does not return until the post returns or throws
 * NetworkException.
 */
package com.quatador.mobile.shadowfax;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class SubscriptionTask implements Runnable {
    private Context context;
    private Uri baseUri;
    private Map<String, String> headers;
    private SubscriptionUpdate payload;
    private ResultCallback callback;

    SubscriptionTask(Context context, Uri uri, Map<String, String> headers, SubscriptionUpdate payload, ResultCallback callback) {
        this.context = context;
        this.baseUri = uri;
        this.headers = headers;
        this.payload = payload;
        this.callback = callback;
    }

    @Override
    public final void run() {
        final Map<String, String> extraParams = new HashMap<>();
        final Uri.Builder builder = baseUri.buildUpon();
        builder.appendEncodedPath(context.getString(ResourceIds.StringIds.subscription_path));

        // Timing starts after the URL is built, so the latency covers building the body as well as
        // the request.
        final long startTime = SystemClock.elapsedRealtime();
        try {
            final SubscriptionUpdate payload = this.payload;
            // UserData serves only as a holder here. Its extras take the association object, its
            // associations take the subscribe array, and its subscriptions take the unsubscribe
            // array.
            final RegistrationModels.UserData userData = new RegistrationModels.UserData();
            userData.extras = payload.associations;
            userData.associations = payload.subscriptions;
            userData.subscriptions = payload.unsubscriptions;
            final JSONObject bodyObject = new JSONObject();
            // A key is added only when its value is non-null and non-empty, so an update with
            // nothing in it posts "{}".
            if (userData.extras != null && userData.extras.length() > 0) {
                JsonUtils.putObject(bodyObject, "association", userData.extras);
            }

            if (userData.associations != null && userData.associations.length() > 0) {
                JsonUtils.putArray(bodyObject, "subscribe", userData.associations);
            }

            if (userData.subscriptions != null && userData.subscriptions.length() > 0) {
                JsonUtils.putArray(bodyObject, "unsubscribe", userData.subscriptions);
            }

            final String bodyJsonString = bodyObject.toString();
            RequestClient.instance.postJson(context, builder.toString(), headers, bodyJsonString);

            // The callback hears of success before telemetry is logged.
            if (callback != null) {
                callback.onSuccess();
            }

            ShadowfaxAnalytics.getInstance().logTelemetry("shfx_subscription_success", builder.toString(), SystemClock.elapsedRealtime() - startTime, 200, extraParams);
        } catch (NetworkException ne) {
            // Failure telemetry records ne.statusCode, while the callback gets the code chosen by
            // ErrorMapper.
            ErrorInfo errorInfo = ErrorMapper.buildError("shfx_subscription_failure", "shfx_subscription_network_failure", extraParams, ne, context, baseUri);
            ShadowfaxAnalytics.getInstance().logTelemetry(errorInfo.eventName, builder.toString(), SystemClock.elapsedRealtime() - startTime, ne.statusCode, errorInfo.params);
            if (callback != null) {
                callback.onError(errorInfo.statusCode, errorInfo.message);
            }
        }
    }
}
