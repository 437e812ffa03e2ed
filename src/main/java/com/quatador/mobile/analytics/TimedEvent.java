/*
 * Event built for timed starts and ends: it passes no connections or custom configs and marks
 * itself as a service call. It adds an active flag, true when built, and a start time that
 * startTimedEvent fills.
 */
package com.quatador.mobile.analytics;

import java.util.List;
import java.util.Map;

final class TimedEvent extends AnalyticsEvent {

    boolean active = true;

    long startTime;

    TimedEvent(AnalyticsConfig.EventType eventType, String name, long timestamp, Map<String, Object> params, final String appContainerType, final String appState, final String type, final long position, final AnalyticsConfig.EventTrigger eventTrigger, final List<String> prioritizedParams) {
        super(eventType, name, timestamp, params, null, true, appContainerType, appState, type, position, eventTrigger, prioritizedParams, null);
    }

    TimedEvent(AnalyticsEvent event) {
        super(event);
    }

}
