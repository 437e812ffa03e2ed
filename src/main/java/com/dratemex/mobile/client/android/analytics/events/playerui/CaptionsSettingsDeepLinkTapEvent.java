/*
 * Records a tap on the link to the system's captions settings, with the play position in seconds.
 * The type name matches no TelemetryEventType constant, so fromString gives OTHERS.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui;

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;

/**
 * The link to the system's captions settings was tapped.
 */
public class CaptionsSettingsDeepLinkTapEvent extends TelemetryEvent {

    private final long currentPositionSecs;

    public CaptionsSettingsDeepLinkTapEvent(long currentPositionSecs) {
        this.currentPositionSecs = currentPositionSecs;
    }

    @Override
    public String type() {
        return UiEventType.CAPTIONS_SETTINGS_DEEP_LINK_TAP.name();
    }

    public long getCurrentPositionSecs() { return currentPositionSecs; }
}
