package com.dratemex.bitrate;

import android.util.Pair;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

/**
 * Proposes the highest-bitrate format that fits in a share of the estimated bandwidth, or the
 * lowest-bitrate one when none fits.
 */
public class BitrateEvaluator implements TrackSelectionRule {
    static final float BANDWIDTH_FRACTION = 0.75f;
    static final String REASON = "bandwidth";

    @Override
    public Pair<Integer, String> evaluate(TrackSelectionContext context, BandwidthMeter bandwidthMeter) {
        long effectiveBitrate = (long) (bandwidthMeter.getBitrateEstimate() * BANDWIDTH_FRACTION);
        int lowest = context.formats.length - 1;
        for (int i = 0; i < lowest; i++) {
            if (context.formats[i].bitrate <= effectiveBitrate) {
                return Pair.create(i, REASON);
            }
        }
        return Pair.create(lowest, REASON);
    }
}
