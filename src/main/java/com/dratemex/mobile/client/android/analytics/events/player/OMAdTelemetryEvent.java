package com.dratemex.mobile.client.android.analytics.events.player;

import java.io.Serializable;

/**
 * An open-measurement event of the playing ad; it carries the ad's duration.
 */
public class OMAdTelemetryEvent extends TelemetryEvent implements Serializable {

    private final String type;
    private final int adDuration;

    public OMAdTelemetryEvent(String type, int adDuration) {
        this.type = type;
        this.adDuration = adDuration;
    }

    @Override
    public String type() {
        return type;
    }

    public int getAdDuration() {
        return adDuration;
    }
}
