/*
 * Records a volume change during an ad for open measurement, with the type of the ad event it
 * belongs to. Its type maps to VOLUME_CHANGE_OM, which is flagged to still go out while an ad
 * plays, unlike content events.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

/**
 * A volume change while an ad plays, for open measurement; srcEventType names the ad event it belongs to.
 */
public class VolumeChangedEventForOMEvent extends TelemetryEvent {

    private final float volumeBegin;
    private final float volumeEnd;
    private final long currentPositionMs;
    /**
     * The type string of the related ad event, stored as given.
     */
    private final String srcEventType;

    public VolumeChangedEventForOMEvent(float volumeBegin, float volumeEnd, long currentPositionMs, String srcEventType) {
        this.volumeBegin = volumeBegin;
        this.volumeEnd = volumeEnd;
        this.currentPositionMs = currentPositionMs;
        this.srcEventType = srcEventType;
    }

    @Override
    public String type() {
        return TelemetryEventType.VOLUME_CHANGE_OM.name();
    }

    public float getVolumeBegin() { return volumeBegin; }

    public float getVolumeEnd() { return volumeEnd; }

    public long getCurrentPositionMs() { return currentPositionMs; }

    public String getSrcEventType() { return srcEventType; }
}
