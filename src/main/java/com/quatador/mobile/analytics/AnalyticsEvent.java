/*
 * Holds one analytics event as plain fields that AnalyticsEventFactory fills and the logger and
 * forwarders read. All fields except params are final. The copy constructor gives the new event
 * its own params map and priority list, but shares the nested-parameter list and extra map with
 * the source.
 */
package com.quatador.mobile.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class AnalyticsEvent {
    final AnalyticsConfig.EventType eventType;
    final String name;
    final long timestamp;
    /**
     * This is the only non-final field. The main constructor accepts null, and toString, the
     * logger and FlurryForwarder each check for it.
     */
    Map<String, Object> params;
    final boolean userGenerated;
    final List<Map<String, String>> nestedParams;
    final String containerType;
    final String appState;
    /**
     * May be null; FlurryForwarder then trims params alphabetically and warns when there are more
     * than ten.
     */
    final List<String> paramPriority;
    final String sdkName;
    /**
     * The tracker takes this value from the AnalyticsConfig event sequence counter, advancing it
     * by one per event.
     */
    final long sequence;
    final AnalyticsConfig.EventTrigger category;
    final Map<String, Object> extraParams;

    AnalyticsEvent(AnalyticsConfig.EventType type, String eventName, final long timestamp, Map<String, Object> params,
                   List<Map<String, String>> nestedParams, boolean userGenerated,
                   String containerType, String appState, String sdkName, final long sequence,
                   final AnalyticsConfig.EventTrigger category,
                   final List<String> paramPriority, Map<String, Object> extraParams) {
        this.eventType = type;
        this.name = eventName;
        this.timestamp = timestamp;
        this.params = params;
        this.paramPriority = paramPriority;
        this.userGenerated = userGenerated;
        this.nestedParams = nestedParams;
        this.containerType = containerType;
        this.appState = appState;
        this.sdkName = sdkName;
        this.sequence = sequence;
        this.category = category;
        this.extraParams = extraParams;
    }

    /**
     * Creates a copy of the event with its own params map and param priority list
     */
    AnalyticsEvent(final AnalyticsEvent event) {
        if (event == null) {
            throw new UnsupportedOperationException("Cannot create YSNEvent with a null object");
        }
        this.eventType = event.eventType;
        this.name = event.name;
        this.timestamp = event.timestamp;
        // The source must have non-null params, because the HashMap copy constructor rejects a
        // null map.
        this.params = new HashMap<>(event.params);
        this.paramPriority = event.paramPriority != null ? new ArrayList<>(event.paramPriority) : null;
        this.userGenerated = event.userGenerated;
        // These references are shared, so changes made through either event show in both.
        this.nestedParams = event.nestedParams;
        this.containerType = event.containerType;
        this.appState = event.appState;
        this.sdkName = event.sdkName;
        this.sequence = event.sequence;
        this.category = event.category;
        this.extraParams = event.extraParams;
    }

    @Override
    public String toString() {
        String summary = this.name + " " + this.category + " ";

        if (this.params != null) {
            summary += this.params.toString();
        }
        // userGenerated is written as 1 or 0 right after the params text, for example ending in
        // usergenf=1.
        return summary + "usergenf=" + (userGenerated ? 1 : 0);
    }
}
