/*
 * Records the new captions style preset with the play position in seconds. The type name matches
 * no TelemetryEventType constant, so fromString maps it to OTHERS, which can go out while an ad
 * plays.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui;

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;

/**
 * The captions style changed; preset is its preset name or CUSTOM.
 */
public class CaptionsStyleChangedEvent extends TelemetryEvent {

    private final String preset;
    private final long currentPositionSecs;

    public CaptionsStyleChangedEvent(String preset, long currentPositionSecs) {
        this.preset = preset;
        this.currentPositionSecs = currentPositionSecs;
    }

    @Override
    public String type() {
        return UiEventType.CAPTIONS_STYLE_CHANGED.name();
    }

    public String getPreset() { return preset; }

    public long getCurrentPositionSecs() { return currentPositionSecs; }
}
