package com.dratemex.bitrate;

import android.util.Pair;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

/**
 * Guards the buffer: while less than the duration needed for a quality increase is buffered, it
 * keeps the selected format, so no rule can raise the quality. The context's position is the
 * buffered duration.
 */
public class BufferEvaluator implements TrackSelectionRule {
    static final String REASON_HOLD = "buffer";

    @Override
    public Pair<Integer, String> evaluate(TrackSelectionContext context, BandwidthMeter bandwidthMeter) {
        if (context.playbackPositionUs < context.minDurationForQualityIncreaseUs) {
            return Pair.create(context.selectedIndex, REASON_HOLD);
        }
        return Pair.create(NO_INDEX, NO_REASON);
    }
}
