/*
 * Carries the player's width and height as given by the caller. The type maps to
 * PLAYER_SIZE_AVAILABLE, which is flagged to still go out while an ad plays.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

/**
 * The size of the player's surface in pixels is known.
 */
public class PlayerSizeAvailableEvent extends TelemetryEvent {

    /**
     * Neither dimension is checked, so zero or negative values pass through unchanged.
     */
    private final long width;
    private final long height;

    public PlayerSizeAvailableEvent(long width, long height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String type() {
        return TelemetryEventType.PLAYER_SIZE_AVAILABLE.name();
    }

    public long getWidth() { return width; }

    public long getHeight() { return height; }
}
