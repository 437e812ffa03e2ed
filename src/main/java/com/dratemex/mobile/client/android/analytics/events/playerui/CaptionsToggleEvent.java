/*
 * Records whether captions were turned on or off, with the play position in seconds. The type name
 * matches no TelemetryEventType constant, so fromString gives OTHERS.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui;

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;

/**
 * Captions were turned on or off.
 */
public class CaptionsToggleEvent extends TelemetryEvent {

    private final boolean captionsEnabled;
    private final long currentPositionSecs;

    public CaptionsToggleEvent(boolean captionsEnabled, long currentPositionSecs) {
        this.captionsEnabled = captionsEnabled;
        this.currentPositionSecs = currentPositionSecs;
    }

    @Override
    public String type() {
        return UiEventType.CAPTIONS_TOGGLE.name();
    }

    /**
     * Inverts the stored flag: turning captions on gives false here, and turning them off gives
     * true.
     */
    public boolean isToggleOff() { return !captionsEnabled; }

    public long getCurrentPositionSecs() { return currentPositionSecs; }
}
