/*
 * Records when a player was requested, in milliseconds. The type maps to PLAYER_REQUESTED, which
 * is flagged to still go out during ads.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

public class PlayerRequestedEvent extends TelemetryEvent {

    private final long requestedTimeMs;

    public PlayerRequestedEvent(long requestedTimeMs) {
        this.requestedTimeMs = requestedTimeMs;
    }

    @Override
    public String type() {
        return TelemetryEventType.PLAYER_REQUESTED.name();
    }

    public long getRequestedTimeMs() {
        return requestedTimeMs;
    }
}
