package com.dratemex.bitrate;

/**
 * What the adaptive track selection chose in one evaluation: the bandwidth it saw, the track it
 * started from and the one it ended on, with each rule's pick and reason.
 */
public class SelectedTrack {

    public final TrackSelectionContext context;
    public long bandwidthEstimate;
    public long bandwidthSample;
    public int initialIndex;
    public int initialBitrate;
    public int finalIndex;
    public int finalBitrate;
    public int[] ruleIndices;
    public String[] ruleReasons;
    public String reason;

    public SelectedTrack(TrackSelectionContext context) {
        this.context = context;
    }
}
