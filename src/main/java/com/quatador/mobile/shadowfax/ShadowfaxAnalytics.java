/*
 * Adds a fixed SDK version parameter to events and telemetry and forwards both to the analytics
 * library. It is reached through a lazily created singleton. Events carry an SDK name and are
 * marked as not caused by user interaction, while telemetry carries the URL, latency and status
 * code.
 */
package com.quatador.mobile.shadowfax;

import com.quatador.mobile.analytics.AnalyticsTypes;
import com.quatador.mobile.analytics.EventBuilder;
import com.quatador.mobile.analytics.EventParamMap;
import com.quatador.mobile.analytics.OathAnalytics;

import java.util.HashMap;
import java.util.Map;

public final class ShadowfaxAnalytics {
    private static volatile ShadowfaxAnalytics instance = null;
    final TelemetryLogger telemetry = new TelemetryLogger();

    private ShadowfaxAnalytics() {
    }

    /**
     * The second null check under the lock means concurrent first calls create only one instance.
     * The volatile field makes that instance visible to other threads.
     */
    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new ShadowfaxAnalytics();
        }
    }

    public static ShadowfaxAnalytics getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    public static void logEvent(String eventName, Map<String, String> params) {
        Map<String, String> eventParams = params;
        if (eventParams == null) {
            eventParams = new HashMap<>();
        }
        // A caller's map is modified in place, and a null map is replaced by a new one.
        eventParams.put("sdk_ver", "4.1.0");
        EventParamMap eventParamMap = EventParamMap.withDefaults()
                .sdkName("shadowfax")
                .customParams(eventParams)
                .userInteraction(false);
        OathAnalytics.logEvent(eventName, AnalyticsTypes.EventType.STANDARD, AnalyticsTypes.EventTrigger.UNCATEGORIZED, eventParamMap);
    }

    public static void logTelemetry(String eventName, String url, long latency, int statusCode, Map<String, String> params) {
        Map<String, String> eventParams = params;
        if (eventParams == null) {
            eventParams = new HashMap<>();
        }
        eventParams.put("sdk_ver", "4.1.0");
        TelemetryLogger.logTelemetry(eventName, url, latency, statusCode, eventParams);
    }

    static final class TelemetryLogger {
        /**
         * Wraps the params in a default EventBuilder before forwarding them.
         */
        public static void logTelemetry(String eventName, String url, long latency, int statusCode, Map<String, String> params) {
            EventBuilder eventBuilder = EventBuilder.createDefault().withMap(params);
            OathAnalytics.logTelemetry(eventName, url, latency, statusCode, eventBuilder);
        }
    }
}
