/*
 * Builds and sends one network event carrying the base request fields plus connection-phase
 * timings. run takes the JSON from TelemetryManager.buildNetworkEvent with no custom map, then
 * adds bytes sent and the ssl, dns, connect, first-byte and upload times as decimal strings. It
 * adds the server IP only when one is present, sends the result as a network-communication event
 * and logs it at debug level. Every field is final and set once, so each instance describes
 * exactly one event.
 */
package com.quatador.mobile.analytics;

import org.json.JSONObject;

final class DetailedNetworkEventTask implements Runnable {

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
    final long bytesSent;
    final long sslMillis;
    final long dnsMillis;
    final long connectMillis;
    final long firstByteMillis;
    final long uploadMillis;
    final String serverIp;
    final boolean ignoreSampling;

    /**
     * Copies each argument unchanged into its field with no checks, so zero or negative timings
     * are sent as given.
     */
    DetailedNetworkEventTask(TelemetryManager telemetryManager, String sessionId_, String requestId_, String name_, long startMillis_, long durationMillis_, String url_, long bytesReceived_, String httpStatus_, int retries_, String networkTypeName_, long bytesSent_, long sslMillis_, long dnsMillis_, long connectMillis_, long firstByteMillis_, long uploadMillis_, String serverIp_, boolean ignoreSampling_) {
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
        bytesSent = bytesSent_;
        sslMillis = sslMillis_;
        dnsMillis = dnsMillis_;
        connectMillis = connectMillis_;
        firstByteMillis = firstByteMillis_;
        uploadMillis = uploadMillis_;
        serverIp = serverIp_;
        ignoreSampling = ignoreSampling_;
    }

    @Override
    public final void run() {

        // Null is passed as the custom map, so this event has no c- prefixed keys.
        JSONObject json = TelemetryManager.buildNetworkEvent(sessionId, requestId, name, startMillis, durationMillis, url, bytesReceived, httpStatus, retries, networkTypeName, null);
        // Numbers become strings, for example bytesSent 2048 becomes "2048", the same form
        // buildNetworkEvent uses for its own numbers.
        TelemetryManager.putJsonValue(json, "bytes_sent", String.valueOf(bytesSent));
        TelemetryManager.putJsonValue(json, "ssl", String.valueOf(sslMillis));
        TelemetryManager.putJsonValue(json, "dns", String.valueOf(dnsMillis));
        TelemetryManager.putJsonValue(json, "con", String.valueOf(connectMillis));
        TelemetryManager.putJsonValue(json, "fb", String.valueOf(firstByteMillis));
        TelemetryManager.putJsonValue(json, "up", String.valueOf(uploadMillis));
        // A null serverIp leaves the sip key out entirely.
        if (serverIp != null)
            TelemetryManager.putJsonValue(json, "sip", serverIp);
        // When ignoreSampling is true, sendTelemetry adds c-ignore_sampling to this same object,
        // and the log call comes after it so the logged JSON shows that flag.
        telemetry.sendTelemetry(ignoreSampling, AnalyticsConfig.TelemetryEventType.YSNTelemetryEventTypeNetworkComm, json);
        TelemetryManager.logInternal(json.toString(), android.util.Log.DEBUG);
    }
}
