/*
 * Records when the player was initialized. The type maps to PLAYER_INITIALIZED, which is flagged
 * to still go out while an ad plays.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

public class PlayerInitializedEvent extends TelemetryEvent {

    private final long initializedTime;

    public PlayerInitializedEvent(long initializedTime) {
        this.initializedTime = initializedTime;
    }

    @Override
    public String type() {
        return TelemetryEventType.PLAYER_INITIALIZED.name();
    }

    public long getInitializedTime() {
        return initializedTime;
    }
}
