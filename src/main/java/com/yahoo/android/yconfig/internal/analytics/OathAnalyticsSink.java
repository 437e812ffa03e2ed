/*
 * Sends config SDK events to the analytics SDK. Each log call builds a new parameter map holding
 * the event code, an optional latency, and the request and error counts read from
 * ConfigErrorReporter. It then merges the caller's map over that, writes a verbose log line, and
 * passes the map to OathAnalytics.logEvent only when EventParamMap was found at construction.
 * Global parameters are forwarded only when their inputs are non-empty.
 */
package com.yahoo.android.yconfig.internal.analytics;

import android.text.TextUtils;

import com.quatador.mobile.analytics.OathAnalytics;
import com.quatador.mobile.analytics.AnalyticsTypes;
import com.quatador.mobile.analytics.helper.EventParamMap;
import com.yahoo.android.yconfig.internal.ConfigErrorReporter;
import com.yahoo.cookie.CookieResult;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.concurrent.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class OathAnalyticsSink extends AnalyticsSink {

    /**
     * Fixed for the instance's lifetime; when false, events are still built and verbose-logged but
     * never sent.
     */
    private boolean analyticsEnabled;

    private CookieResult sdkConfig;

    public OathAnalyticsSink() {
        // Events are only logged when the analytics SDK provides EventParamMap.
        this.analyticsEnabled = isEventParamMapPresent();
    }

    /**
     * A null or empty set sets nothing; otherwise the members are joined with commas in the set's
     * iteration order, so {"a","b"} may become "a,b".
     */
    @Override
    public final void setGlobalParameters(Set<String> expList) {
        if (expList != null && expList.size() != 0) {
            OathAnalytics.setGlobalParameter(testParamKey, TextUtils.join(",", expList));
        }
    }

    @Override
    public final void logTimedEvent(int eventCode, long latencyMS, Map<String, Object> incomingAdditionalData) {
        Map<String, Object> additionalData = new HashMap<>();
        additionalData.put(codeKey, String.valueOf(eventCode));
        // Latency is stored as a number, while the event code is stored as its decimal string,
        // e.g. 42 becomes "42".
        additionalData.put(latencyKey, latencyMS);
        String requestCount = ConfigErrorReporter.getRequestCount();
        String errorCount = ConfigErrorReporter.getErrorCount();
        additionalData.put("_ycreqcnt", requestCount);
        additionalData.put("_ycerrcnt", errorCount);
        for (Map.Entry<String, Object> addData : incomingAdditionalData.entrySet()) {
            additionalData.put(addData.getKey(),addData.getValue());
        }

        // Verbose logging depends only on Log.logLevel, not on analyticsEnabled.
        if (Log.logLevel <= 2) {
            Log.verbose("YCONFIG", String.format("YWA event: %1$s {%2$s}", eventNameKey, additionalData.toString()));
        }
        if (analyticsEnabled) {
            OathAnalytics.logEvent(eventNameKey, AnalyticsTypes.EventType.STANDARD, AnalyticsTypes.EventTrigger.UNCATEGORIZED,
                    EventParamMap.create().withEnabled(false).withParams(additionalData));
        }
    }

    @Override
    public final void logEvent(int eventCode, Map<String, Object> incomingAdditionalData) {
        Map<String, Object> additionalData = new HashMap<>();
        additionalData.put(codeKey, String.valueOf(eventCode));
        String requestCount = ConfigErrorReporter.getRequestCount();
        String errorCount = ConfigErrorReporter.getErrorCount();
        additionalData.put("_ycreqcnt", requestCount);
        additionalData.put("_ycerrcnt", errorCount);
        for (Map.Entry<String, Object> addData : incomingAdditionalData.entrySet()) {
            additionalData.put(addData.getKey(),addData.getValue());
        }

        if (Log.logLevel <= 2) {
            Log.verbose("YCONFIG", String.format("YWA event: %1$s {%2$s}", eventNameKey, additionalData.toString()));
        }
        if (analyticsEnabled) {
            OathAnalytics.logEvent(eventNameKey, AnalyticsTypes.EventType.STANDARD, AnalyticsTypes.EventTrigger.UNCATEGORIZED,
                    EventParamMap.create().withEnabled(false).withParams(additionalData));
        }
    }

    @Override
    public final void setGlobalParameter(String key, String value) {
        // Both key and value must be non-empty; otherwise the call is silently ignored.
        if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(value)) {
            OathAnalytics.setGlobalParameter(key, value);
        }
    }

    @Override
    public final String getConfigVersion() {
        return sdkConfig == null ? "" : sdkConfig.cookieSuffix;
    }

    /**
     * Probes for EventParamMap by reflection; a ClassNotFoundException means the class is absent,
     * so false is returned.
     */
    private static boolean isEventParamMapPresent() {
        Class clazz = null;
        try {
            clazz = Class.forName("com.quatador.mobile.analytics.helper.EventParamMap");
        } catch (ClassNotFoundException exception) {
            //Ignore
        }
        return clazz != null;
    }
}
