package com.dratemex.bitrate;

/**
 * Called on the selection's handler thread, and only when both handler and listener are set.
 */
public interface TrackSelectionListener {
    /**
     * Invoked by {@link AdaptiveTrackSelection} when selected track is updated
     * @param selectedTrack contains selection related data that can be useful for telemetry purpose.
     */
    void onSelectedTrackUpdated(SelectedTrack selectedTrack);
}
