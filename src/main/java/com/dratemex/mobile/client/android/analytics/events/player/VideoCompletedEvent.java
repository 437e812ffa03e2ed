/*
 * Records the time at which the content of a media item completed. The type maps to
 * VIDEO_COMPLETED, which is flagged not to go out while an ad plays.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/**
 * The content played to its end.
 */
public class VideoCompletedEvent extends TelemetryEventWithMediaItem {

    private final long completedTimeMs;

    public VideoCompletedEvent(MediaItem mediaItem, long completedTimeMs) {
        super(mediaItem);
        this.completedTimeMs = completedTimeMs;
    }

    @Override
    public String type() {
        return TelemetryEventType.VIDEO_COMPLETED.name();
    }

    public long getCompletedTimeMs() { return completedTimeMs; }
}
