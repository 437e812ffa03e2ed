package com.dratemex.bitrate;

import android.util.Pair;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

/**
 * One rule of the adaptive track selection: from the context and the bandwidth it proposes a
 * format index (formats are ordered highest bitrate first), or NO_INDEX, with its reason.
 */
public interface TrackSelectionRule {
    int NO_INDEX = -1;
    String NO_REASON = "";

    Pair<Integer, String> evaluate(TrackSelectionContext context, BandwidthMeter bandwidthMeter);
}
