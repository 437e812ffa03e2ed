/*
 * Wraps a live ad break item that began playing, with the audio level and play position the caller
 * passed. The break item's current media item becomes the event's media item. The type string
 * matches no TelemetryEventType constant, so fromString maps it to OTHERS.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

import com.dratemex.mobile.client.android.mediaitemprovider.data.LiveInStreamBreakItem;

/**
 * A live stream's ad break item started to play, at the given audio level and position.
 */
public class LiveInStreamBreakItemStartedEvent extends TelemetryEventWithMediaItem {

    private final LiveInStreamBreakItem liveInStreamBreakItem;
    /**
     * Kept as given; no range is checked.
     */
    private final float audioLevel;
    private final long positionMs;

    public LiveInStreamBreakItemStartedEvent(LiveInStreamBreakItem liveInStreamBreakItem, float audioLevel, long positionMs) {
        // A null break item throws before any field is set.
        super(liveInStreamBreakItem.getCurrentMediaItem());
        this.liveInStreamBreakItem = liveInStreamBreakItem;
        this.audioLevel = audioLevel;
        this.positionMs = positionMs;
    }

    @Override
    public String type() {
        return "LIVE_IN_STREAM_BREAK_ITEM_STARTED";
    }

    public LiveInStreamBreakItem getLiveInStreamBreakItem() {
        return liveInStreamBreakItem;
    }

    public float getAudioLevel() {
        return audioLevel;
    }

    public long getPositionMs() {
        return positionMs;
    }
}
