package com.yahoo.mobile.client.android.adssdkyvap.videoads.api;

import java.util.Map;

/**
 * Takes the video ads SDK's telemetry events: an event name and its parameters.
 */
public interface AdsTelemetryListener {
    void logEvent(String eventName, Map<String, Object> params);
}
