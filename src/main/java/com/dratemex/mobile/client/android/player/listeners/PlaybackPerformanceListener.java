/*
 * Declares performance callbacks for bitrate changes and samples, the selected track, timeline
 * updates and marker strings, each with an empty default. The nested Base implements the same
 * interface and forwards every call, with its arguments unchanged, to each listener in mListeners,
 * which it inherits from VideoEventListenerDispatcher. As a result, one Base can stand in for all
 * registered listeners.
 */
package com.dratemex.mobile.client.android.player.listeners;

import com.google.android.exoplayer2.Timeline;
import com.dratemex.bitrate.SelectedTrack;

/**
 * Listener for "playback performance" related events, such as bitrate changes.
 */

public interface PlaybackPerformanceListener {
    default void onBitRateChanged(long previousBitrate, long currentBitrate) {}
    default void onBitRateSample(long totalBytes, long durationMs, int bitrate, long cdnId) {}
    default void onSelectedTrackUpdated(SelectedTrack selectedTrack) {}
    /**
     * manifest is typed as Object, so listeners must cast it to the manifest class they expect.
     */
    default void onTimelineChanged(Timeline timeline, Object manifest) {}
    default void onAtlasMarkers(String marker) {}


    class Base extends VideoEventListenerDispatcher<PlaybackPerformanceListener> implements PlaybackPerformanceListener {

        @Override
        public void onBitRateChanged(long previousBitrate, long currentBitrate) {
            for (PlaybackPerformanceListener listener : mListeners) {
                listener.onBitRateChanged(previousBitrate, currentBitrate);
            }
        }

        /**
         * Base forwards samples as they are reported and computes nothing from totalBytes and
         * durationMs, so a zero duration reaches listeners unchanged.
         */
        @Override
        public void onBitRateSample(long totalBytes, long durationMs, int bitrate, long cdnId) {
            for (PlaybackPerformanceListener listener : mListeners) {
                listener.onBitRateSample(totalBytes, durationMs, bitrate, cdnId);
            }
        }

        @Override
        public void onSelectedTrackUpdated(SelectedTrack selectedTrack) {
            for (PlaybackPerformanceListener listener : mListeners) {
                listener.onSelectedTrackUpdated(selectedTrack);
            }
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
            for (PlaybackPerformanceListener listener : mListeners) {
                listener.onTimelineChanged(timeline, manifest);
            }
        }

        @Override
        public void onAtlasMarkers(String marker) {
            for (PlaybackPerformanceListener listener : mListeners) {
                listener.onAtlasMarkers(marker);
            }
        }
    }
}
