/*
 * Immutable telemetry event for a volume-slider drag, holding the slider value before and after
 * and the playback position in seconds. type() reports the name of VOLUME_SLIDER_CHANGE, which is
 * distinct from the mute tap's VOLUME_TAP.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui;

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;

/**
 * The volume slider was dragged from one value to another.
 */
public class VolumeChangeEvent extends TelemetryEvent {

    /**
     * Raw slider values as ints. Their range is whatever the caller's slider uses, and no check is
     * made here.
     */
    private final int sliderBefore;
    private final int sliderAfter;
    private final long currentPositionSecs;

    public VolumeChangeEvent(int sliderBefore, int sliderAfter, long currentPositionSecs) {
        this.sliderBefore = sliderBefore;
        this.sliderAfter = sliderAfter;
        this.currentPositionSecs = currentPositionSecs;
    }

    @Override
    public String type() {
        return UiEventType.VOLUME_SLIDER_CHANGE.name();
    }

    public int getSliderBefore() { return sliderBefore; }

    public int getSliderAfter() { return sliderAfter; }

    public long getCurrentPositionSecs() { return currentPositionSecs; }
}
