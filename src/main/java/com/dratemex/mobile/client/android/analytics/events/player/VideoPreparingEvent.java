/*
 * Records when a media item began preparing and whether it started as autoplay. The type maps to
 * VIDEO_PREPARING, which is flagged not to go out while an ad plays.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

public class VideoPreparingEvent extends TelemetryEventWithMediaItem {

    private final long preparingTimeMs;
    /**
     * Set only by the caller; nothing here derives it.
     */
    private final boolean autoplay;

    public VideoPreparingEvent(MediaItem mediaItem, long preparingTimeMs, boolean autoplay) {
        super(mediaItem);
        this.preparingTimeMs = preparingTimeMs;
        this.autoplay = autoplay;
    }

    @Override
    public String type() {
        return TelemetryEventType.VIDEO_PREPARING.name();
    }

    public long getPreparingTimeMs() {
        return preparingTimeMs;
    }

    public boolean isAutoplay() {
        return autoplay;
    }
}
