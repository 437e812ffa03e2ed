/*
 * Records when the player was released, in milliseconds. The type maps to PLAYER_RELEASED, which
 * is flagged to still go out during ads.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

public class PlayerReleasedEvent extends TelemetryEvent {

    private final long releasedTimeMs;

    public PlayerReleasedEvent(long releasedTimeMs) {
        this.releasedTimeMs = releasedTimeMs;
    }

    @Override
    public String type() {
        return TelemetryEventType.PLAYER_RELEASED.name();
    }

    public long getReleasedTimeMs() {
        return releasedTimeMs;
    }
}
