/*
 * Records when the player finished loading, in milliseconds. The type maps to PLAYER_LOADED, which
 * is flagged to still go out during ads.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

public class PlayerLoadedEvent extends TelemetryEvent {

    private final long loadedTimeMs;

    public PlayerLoadedEvent(long loadedTimeMs) {
        this.loadedTimeMs = loadedTimeMs;
    }

    @Override
    public String type() {
        return TelemetryEventType.PLAYER_LOADED.name();
    }

    public long getLoadedTimeMs() {
        return loadedTimeMs;
    }
}
