/*
 * Immutable telemetry event for a skip tap, holding only the millisecond amount the user asked to
 * skip; type() reports the name of PLAYBACK_SKIP.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui;

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;

/**
 * The skip button was tapped.
 */
public class PlaybackSkipEvent extends TelemetryEvent {

    /**
     * Stored as passed, with no bounds check.
     */
    private final long skipAmountUserRequestedMS;

    public PlaybackSkipEvent(long skipAmountUserRequestedMS) {
        this.skipAmountUserRequestedMS = skipAmountUserRequestedMS;
    }

    @Override
    public String type() {
        return UiEventType.PLAYBACK_SKIP.name();
    }

    public long getSkipAmountUserRequestedMS() { return skipAmountUserRequestedMS; }
}
