package com.dratemex.bitrate;

import com.google.android.exoplayer2.Format;

/**
 * What one evaluation of the adaptive track selection looks at: the formats of the group (highest
 * bitrate first), the one selected now, the play position and the buffer thresholds in us.
 */
public class TrackSelectionContext {

    public final Format[] formats;
    public final int selectedIndex;
    public final long playbackPositionUs;
    public final long minDurationForQualityIncreaseUs;
    public final long maxDurationForQualityDecreaseUs;
    public final long minDurationToRetainAfterDiscardUs;
    public final long maxDurationForQualityIncreaseUs;

    public TrackSelectionContext(Format[] formats, int selectedIndex, long playbackPositionUs,
                                 long minDurationForQualityIncreaseUs, long maxDurationForQualityDecreaseUs,
                                 long minDurationToRetainAfterDiscardUs, long maxDurationForQualityIncreaseUs) {
        this.formats = formats;
        this.selectedIndex = selectedIndex;
        this.playbackPositionUs = playbackPositionUs;
        this.minDurationForQualityIncreaseUs = minDurationForQualityIncreaseUs;
        this.maxDurationForQualityDecreaseUs = maxDurationForQualityDecreaseUs;
        this.minDurationToRetainAfterDiscardUs = minDurationToRetainAfterDiscardUs;
        this.maxDurationForQualityIncreaseUs = maxDurationForQualityIncreaseUs;
    }
}
