/*
 * Records a volume change from volumeBegin to volumeEnd at a play position in milliseconds. The
 * type maps to VOLUME_CHANGE, which is flagged to still go out while an ad plays.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

public class VolumeChangedEvent extends TelemetryEvent {

    private final float volumeBegin;
    private final float volumeEnd;
    private final long currentPositionMs;

    /**
     * Neither volume is range-checked, and equal begin and end values are kept.
     */
    public VolumeChangedEvent(float volumeBegin, float volumeEnd, long currentPositionMs) {
        this.volumeBegin = volumeBegin;
        this.volumeEnd = volumeEnd;
        this.currentPositionMs = currentPositionMs;
    }

    @Override
    public String type() {
        return TelemetryEventType.VOLUME_CHANGE.name();
    }

    public float getVolumeBegin() { return volumeBegin; }

    public float getVolumeEnd() { return volumeEnd; }

    public long getCurrentPositionMs() { return currentPositionMs; }
}
