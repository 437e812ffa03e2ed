package com.dratemex.mobile.client.android.analytics.events.player;

import java.io.Serializable;
import java.util.Map;

/**
 * An open-measurement event of the playing ad; it carries the ad's duration and the event's
 * parameters, its name under OathAdAnalytics.OM_KEY_EVENT.
 */
public class OMAdTelemetryEvent extends TelemetryEvent implements Serializable {

    private final String type;
    private final int adDuration;
    private final Map<String, String> omEventParams;

    public OMAdTelemetryEvent(String type, int adDuration, Map<String, String> omEventParams) {
        this.type = type;
        this.adDuration = adDuration;
        this.omEventParams = omEventParams;
    }

    @Override
    public String type() {
        return type;
    }

    public int getAdDuration() {
        return adDuration;
    }

    public Map<String, String> getOmEventParams() {
        return omEventParams;
    }
}
