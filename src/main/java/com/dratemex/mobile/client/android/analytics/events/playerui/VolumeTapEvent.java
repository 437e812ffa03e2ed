/*
 * Immutable telemetry event for a mute-button tap, holding whether the tap muted and the playback
 * position in seconds; type() reports the name of VOLUME_TAP.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui;

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;

/**
 * The mute button was tapped; mute tells whether it muted.
 */
public class VolumeTapEvent extends TelemetryEvent {

    private final boolean mute;
    private final long currentPositionSecs;

    public VolumeTapEvent(boolean mute, long currentPositionSecs) {
        this.mute = mute;
        this.currentPositionSecs = currentPositionSecs;
    }

    @Override
    public String type() {
        return UiEventType.VOLUME_TAP.name();
    }

    /**
     * Boolean getter named in the isX bean form rather than getMute.
     */
    public boolean isMute() { return mute; }

    public long getCurrentPositionSecs() { return currentPositionSecs; }
}
