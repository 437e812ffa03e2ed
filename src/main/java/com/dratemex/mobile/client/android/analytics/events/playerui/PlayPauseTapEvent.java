/*
 * Immutable telemetry event for a play/pause tap, carrying the action string and two second-based
 * counters fixed at construction; type() reports the name of VIDEO_PLAY_PAUSE_TAP.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui;

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;

/**
 * The play/pause button was tapped; action is play or pause.
 */
public class PlayPauseTapEvent extends TelemetryEvent {

    private final String action;
    /**
     * Both counters are whole seconds, unlike the millisecond fields of the scrub event. The
     * constructor does no range checks, so negative values pass through unchanged.
     */
    private final long currentPositionSecs;
    private final long durationWatchedSecs;

    public PlayPauseTapEvent(String action, long currentPositionSecs, long durationWatchedSecs) {
        this.action = action;
        this.currentPositionSecs = currentPositionSecs;
        this.durationWatchedSecs = durationWatchedSecs;
    }

    @Override
    public String type() {
        return UiEventType.VIDEO_PLAY_PAUSE_TAP.name();
    }

    public String getAction() { return action; }

    public long getCurrentPositionSecs() { return currentPositionSecs; }

    public long getDurationWatchedSecs() { return durationWatchedSecs; }
}
