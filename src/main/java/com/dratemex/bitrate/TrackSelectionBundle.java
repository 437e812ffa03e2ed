package com.dratemex.bitrate;

/**
 * The rules of one evaluation with the index and reason each proposes, and the telemetry record
 * they are written to (null when no telemetry is gathered).
 */
public class TrackSelectionBundle {
    public static final int NO_INDEX = TrackSelectionRule.NO_INDEX;

    public final TrackSelectionRule[] rules = {new BitrateEvaluator(), new BufferEvaluator()};
    public final int[] selectedIndices = new int[rules.length];
    public final String[] reasons = new String[rules.length];
    public final SelectedTrack selectedTrack;

    public TrackSelectionBundle(SelectedTrack selectedTrack) {
        this.selectedTrack = selectedTrack;
    }
}
