/*
 * Records the moment a media item's content started, with lightray metrics, a lightray error
 * string and three bitrate figures. All values are fixed at construction. The type maps to
 * VIDEO_STARTED, which is flagged not to go out while an ad plays.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

public class VideoStartedEvent extends TelemetryEventWithMediaItem {

    private final long startedTimeMs;
    /**
     * The metrics and the error are two separate strings, and both are stored as given, null
     * included.
     */
    private final String lightrayMetrics;
    private final String lightrayError;
    /**
     * The indicated, estimated and maximum allowed bitrates are kept side by side, and nothing
     * checks how they relate. For example, 2000000, 2500000 and 1500000 are all kept unchanged.
     */
    private final long indicatedBitrateBps;
    private final long estimatedBitrateBps;
    private final long maxAllowedBitrateBps;

    public VideoStartedEvent(MediaItem mediaItem, long startedTimeMs, String lightrayMetrics, String lightrayError,
                             long indicatedBitrateBps, long estimatedBitrateBps, long maxAllowedBitrateBps) {
        super(mediaItem);
        this.startedTimeMs = startedTimeMs;
        this.lightrayMetrics = lightrayMetrics;
        this.lightrayError = lightrayError;
        this.indicatedBitrateBps = indicatedBitrateBps;
        this.estimatedBitrateBps = estimatedBitrateBps;
        this.maxAllowedBitrateBps = maxAllowedBitrateBps;
    }

    @Override
    public String type() {
        return TelemetryEventType.VIDEO_STARTED.name();
    }

    public long getStartedTimeMs() { return startedTimeMs; }

    public String getLightrayMetrics() { return lightrayMetrics; }

    public String getLightrayError() { return lightrayError; }

    public long getIndicatedBitrateBps() { return indicatedBitrateBps; }

    public long getEstimatedBitrateBps() { return estimatedBitrateBps; }

    public long getMaxAllowedBitrateBps() { return maxAllowedBitrateBps; }
}
