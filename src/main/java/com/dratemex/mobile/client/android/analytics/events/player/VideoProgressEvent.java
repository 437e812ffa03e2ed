/*
 * Takes a snapshot of content playback at a progress tick: position, duration, lightray metrics
 * and three bitrate figures, all fixed at construction. The segment infos are the only part that
 * grows after that, appended through addSegmentInfos. The type maps to VIDEO_PROGRESS, which is
 * flagged not to go out while an ad plays.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

import com.dratemex.mobile.client.android.analytics.SegmentInfo;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The play position of the content at a progress tick, with the segments downloaded since the
 * last one.
 */
public class VideoProgressEvent extends TelemetryEventWithMediaItem {

    private final long currentPositionMs;
    private final long durationMs;
    private final String lightrayMetrics;
    private final long indicatedBitrateBps;
    private final long estimatedBitrateBps;
    private final long maxAllowedBitrateBps;
    /**
     * Starts empty and is never replaced, so getSegmentInfos never returns null.
     */
    private final List<SegmentInfo> segmentInfos = new ArrayList<>();

    public VideoProgressEvent(MediaItem mediaItem, long currentPositionMs, long durationMs, String lightrayMetrics,
                              long indicatedBitrateBps, long estimatedBitrateBps, long maxAllowedBitrateBps) {
        super(mediaItem);
        this.currentPositionMs = currentPositionMs;
        this.durationMs = durationMs;
        this.lightrayMetrics = lightrayMetrics;
        this.indicatedBitrateBps = indicatedBitrateBps;
        this.estimatedBitrateBps = estimatedBitrateBps;
        this.maxAllowedBitrateBps = maxAllowedBitrateBps;
    }

    @Override
    public String type() {
        return TelemetryEventType.VIDEO_PROGRESS.name();
    }

    public long getCurrentPositionMs() { return currentPositionMs; }

    public long getDurationMs() { return durationMs; }

    public String getLightrayMetrics() { return lightrayMetrics; }

    public long getIndicatedBitrateBps() { return indicatedBitrateBps; }

    public long getEstimatedBitrateBps() { return estimatedBitrateBps; }

    public long getMaxAllowedBitrateBps() { return maxAllowedBitrateBps; }

    public void addSegmentInfos(List<SegmentInfo> segments) {
        // Appends in the given order without removing duplicates, so passing the same list twice
        // adds its entries twice. A null list throws.
        segmentInfos.addAll(segments);
    }

    public List<SegmentInfo> getSegmentInfos() {
        // Returns the event's own list, not a copy, so changes made through it show in the event.
        return segmentInfos;
    }
}
