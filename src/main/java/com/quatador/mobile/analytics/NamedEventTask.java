/*
 * Sends one named timeable event whose custom params become c- keys, so that {screen=home} yields
 * c-screen "home". A null map sends only ver and name.
 */
package com.quatador.mobile.analytics;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

final class NamedEventTask implements Runnable {

    final TelemetryManager telemetry;
    final String eventName;
    final Map params;

    NamedEventTask(TelemetryManager telemetryManager, String name, Map paramMap) {
        telemetry = telemetryManager;
        eventName = name;
        params = paramMap;
    }

    @Override
    public final void run() {

        JSONObject json = new JSONObject();
        TelemetryManager.putJsonValue(json, "ver", TelemetryConstants.VERSION);
        TelemetryManager.putJsonValue(json, "name", eventName);
        if (params != null) {
            // The raw map is treated as having String keys and values.
            for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>)params.entrySet()) {
                TelemetryManager.putJsonValue(json, "c-" + entry.getKey(), entry.getValue());
            }
        }

        // Always passes true, so every named event carries c-ignore_sampling.
        telemetry.sendTelemetry(true, AnalyticsConfig.TelemetryEventType.YSNTelemetryEventTypeTimeable, json);
        TelemetryManager.logInternal(json.toString(), android.util.Log.DEBUG);
    }
}
