/*
 * Records a bitrate change for a media item from previousBitrateBps to currentBitrateBps. The type
 * maps to VIDEO_BIT_RATE_CHANGED, which is flagged not to go out while an ad plays.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/**
 * The bitrate of the playing video track changed.
 */
public class VideoBitrateChangedEvent extends TelemetryEventWithMediaItem {

    private final long previousBitrateBps;
    private final long currentBitrateBps;

    /**
     * Nothing checks that the two bitrates differ, so equal values are kept as given.
     */
    public VideoBitrateChangedEvent(MediaItem mediaItem, long previousBitrateBps, long currentBitrateBps) {
        super(mediaItem);
        this.previousBitrateBps = previousBitrateBps;
        this.currentBitrateBps = currentBitrateBps;
    }

    @Override
    public String type() {
        return TelemetryEventType.VIDEO_BIT_RATE_CHANGED.name();
    }

    public long getPreviousBitrateBps() { return previousBitrateBps; }

    public long getCurrentBitrateBps() { return currentBitrateBps; }
}
