/*
 * Records a stall of a media item: the play position, the time since the stall began and the type
 * of the event that came with it. The type maps to VIDEO_STALLED, which is flagged not to go out
 * while an ad plays.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/**
 * Playback stalled: the play position, how long the stall lasted, and the event it came with.
 */
public class VideoStalledEvent extends TelemetryEventWithMediaItem {

    private final long currentPlayTimeMs;
    /**
     * This is the time elapsed since the stall started, not a point in time. For example, 1500
     * means the stall had lasted 1.5 seconds.
     */
    private final long timeAfterStallStartMs;
    private final String srcEventType;

    public VideoStalledEvent(MediaItem mediaItem, long currentPlayTimeMs, long timeAfterStallStartMs, String srcEventType) {
        super(mediaItem);
        this.currentPlayTimeMs = currentPlayTimeMs;
        this.timeAfterStallStartMs = timeAfterStallStartMs;
        this.srcEventType = srcEventType;
    }

    @Override
    public String type() {
        return TelemetryEventType.VIDEO_STALLED.name();
    }

    public long getCurrentPlayTimeMs() { return currentPlayTimeMs; }

    public long getTimeAfterStallStartMs() { return timeAfterStallStartMs; }

    public String getSrcEventType() { return srcEventType; }
}
