/*
 * Sends one basic network event. run takes the JSON from TelemetryManager.buildNetworkEvent with
 * the stored request fields and custom params, sends it as a network-communication event along
 * with the ignoreSampling flag, and logs the final JSON at debug level. Unlike the foreground and
 * detailed tasks, it adds no keys of its own.
 */
package com.quatador.mobile.analytics;

import java.util.Map;

import org.json.JSONObject;

final class NetworkEventTask implements Runnable {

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
    final boolean ignoreSampling;

    /**
     * Copies each argument unchanged; the params map is kept by reference until run reads it.
     */
    NetworkEventTask(TelemetryManager telemetryManager, String sessionId_, String requestId_, String name_, long startMillis_, long durationMillis_, String url_, long bytesReceived_, String httpStatus_, int retries_, String networkTypeName_, Map params_, boolean ignoreSampling_) {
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
        ignoreSampling = ignoreSampling_;
    }

    @Override
    public final void run() {

        // sid and rid are left out when null, and custom entries appear under c- keys.
        JSONObject json = TelemetryManager.buildNetworkEvent(sessionId, requestId, name, startMillis, durationMillis, url, bytesReceived, httpStatus, retries, networkTypeName, params);
        telemetry.sendTelemetry(ignoreSampling, AnalyticsConfig.TelemetryEventType.YSNTelemetryEventTypeNetworkComm, json);
        TelemetryManager.logInternal(json.toString(), android.util.Log.DEBUG);
    }
}
