package com.dratemex.mobile.client.android.analytics.events.player;

/**
 * Open measurement is off for the ad breaks of this stream; sent once.
 */
public class OMDisabledEvent extends TelemetryEvent {

    public OMDisabledEvent() {
    }

    @Override
    public String type() {
        return "OM_DISABLED";
    }
}
