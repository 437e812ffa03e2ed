/*
 * Forwards privacy tracker callbacks to OathAnalytics. Each tracked event is logged as a standard,
 * uncategorized event with the given params as custom params. Each error is logged as telemetry
 * with fixed values and the params attached.
 */
package com.quatador.mobile.analytics;

import com.quatador.mobile.privacy.PrivacyTracker;

import java.util.Map;

final class AnalyticsEventListener implements PrivacyTracker.Listener {
    @Override
    public final void trackEvent(String eventName, Map<String, String> params) {
        OathAnalytics.logEvent(eventName, AnalyticsTypes.EventType.STANDARD, AnalyticsTypes.EventTrigger.UNCATEGORIZED, EventParamMap.withDefaults().customParams(params));
    }

    @Override
    public final void trackError(String errorMessage, Map<String, String> params) {
        OathAnalytics.logTelemetry(errorMessage, "http://analytics.example", 100L, 200, EventBuilder.createDefault().withMap(params));
    }
}
