package com.dratemex.mobile.client.android.analytics.events.player;

/**
 * The player is shown in place, not popped out.
 */
public class NotInPopoutEvent extends TelemetryEvent {

    public NotInPopoutEvent() {
    }

    @Override
    public String type() {
        return TelemetryEventType.NOT_IN_POPOUT.name();
    }
}
