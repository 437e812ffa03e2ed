package com.dratemex.streaming.adaptive.bitrate;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.DefaultAllocator;

/**
 * Load control of the custom adaptive bitrate. It knows the bitrate the track selection chose: the
 * buffer is sized to hold the maximum buffer duration at that bitrate, and while the estimated
 * bandwidth is below it, loading goes on up to the minimum buffer duration even past the size.
 */
public class FeedSection extends DefaultLoadControl {

    private final int maxBufferMs;
    private final long minBufferUs;
    private final ApiRequest bandwidthEstimator;
    private volatile int selectedTrackBitRate;

    public FeedSection(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs,
                       ApiRequest bandwidthEstimator) {
        super(new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE), minBufferMs, maxBufferMs, bufferForPlaybackMs,
                bufferForPlaybackAfterRebufferMs, C.LENGTH_UNSET, false, DEFAULT_BACK_BUFFER_DURATION_MS, false);
        this.maxBufferMs = maxBufferMs;
        this.minBufferUs = C.msToUs(minBufferMs);
        this.bandwidthEstimator = bandwidthEstimator;
    }

    public void setSelectedTrackBitRate(int bitRate) {
        selectedTrackBitRate = bitRate;
    }

    @Override
    protected int calculateTargetBufferBytes(Renderer[] renderers, ExoTrackSelection[] trackSelectionArray) {
        int targetBufferBytes = super.calculateTargetBufferBytes(renderers, trackSelectionArray);
        long selectedTrackBytes = (long) maxBufferMs * selectedTrackBitRate / 8000;
        return (int) Math.min(Integer.MAX_VALUE, Math.max(targetBufferBytes, selectedTrackBytes));
    }

    @Override
    public boolean shouldContinueLoading(long playbackPositionUs, long bufferedDurationUs, float playbackSpeed) {
        boolean slowNetwork = bandwidthEstimator != null && selectedTrackBitRate > 0
                && bandwidthEstimator.getBitrateEstimate() < selectedTrackBitRate;
        return super.shouldContinueLoading(playbackPositionUs, bufferedDurationUs, playbackSpeed)
                || (slowNetwork && bufferedDurationUs < minBufferUs);
    }
}
