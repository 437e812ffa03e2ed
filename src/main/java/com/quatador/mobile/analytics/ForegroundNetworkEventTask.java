/*
 * Sends one network event tagged with the app's foreground or background state. run builds the
 * base event through TelemetryManager.buildNetworkEvent, with the custom params written under c-
 * keys, and adds app_state. It then sends the event as a network-communication event, passing on
 * the ignoreSampling flag. Last, it logs the final JSON at debug level.
 */
package com.quatador.mobile.analytics;

import java.util.Map;

import org.json.JSONObject;

final class ForegroundNetworkEventTask implements Runnable {

    final TelemetryManager telemetry;
    final String sessionId;
    final String requestId;
    final String name;
    final long startMillis;
    final long durationMillis;
    final String url;
    final long bytesReceived;
    final String httpStatus;
    final int retries;
    final String networkTypeName;
    final Map params;
    final boolean isForeground;
    final boolean ignoreSampling;

    /**
     * Copies each argument unchanged; the params map is held by reference, so it is read only when
     * run executes.
     */
    ForegroundNetworkEventTask(TelemetryManager telemetryManager, String sessionId_, String requestId_, String name_, long startMillis_, long durationMillis_, String url_, long bytesReceived_, String httpStatus_, int retries_, String networkTypeName_, Map params_, boolean foreground_, boolean ignoreSampling_) {
        telemetry = telemetryManager;
        sessionId = sessionId_;
        requestId = requestId_;
        name = name_;
        startMillis = startMillis_;
        durationMillis = durationMillis_;
        url = url_;
        bytesReceived = bytesReceived_;
        httpStatus = httpStatus_;
        retries = retries_;
        networkTypeName = networkTypeName_;
        params = params_;
        isForeground = foreground_;
        ignoreSampling = ignoreSampling_;
    }

    @Override
    public final void run() {

        JSONObject json = TelemetryManager.buildNetworkEvent(sessionId, requestId, name, startMillis, durationMillis, url, bytesReceived, httpStatus, retries, networkTypeName, params);
        // true gives "foreground" and false gives "background"; no custom key can overwrite it,
        // because custom keys are all written with a c- prefix.
        TelemetryManager.putJsonValue(json, "app_state", (isForeground)? "foreground" : "background");
        // Passing ignoreSampling makes sendTelemetry add c-ignore_sampling before the JSON is
        // logged on the next line.
        telemetry.sendTelemetry(ignoreSampling, AnalyticsConfig.TelemetryEventType.YSNTelemetryEventTypeNetworkComm, json);
        TelemetryManager.logInternal(json.toString(), android.util.Log.DEBUG);
    }
}
