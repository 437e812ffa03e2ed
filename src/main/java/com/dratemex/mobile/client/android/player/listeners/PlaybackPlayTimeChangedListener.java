/*
 * Play-position and stall callbacks, each defaulting to doing nothing. The nested Base dispatcher
 * forwards every callback, with its arguments unchanged, to each registered listener.
 */
package com.dratemex.mobile.client.android.player.listeners;

/**
 * Told of the play position as it moves and of stalls in playback.
 */
public interface PlaybackPlayTimeChangedListener {
    default void onPlayTimeChanged(long currentPositionMs, long durationMs) {}
    default void onStall() {}
    /**
     * Reports where playback was in the playlist and how long it had been stalled, plus the
     * buffered duration, all in milliseconds.
     */
    default void onStallTimedOut(long playlistTimeMs, long elapsedTimeMs, long bufferedDurationMs) {}

    /**
     * Loops over a snapshot of the listener set, so a listener that unregisters during a callback
     * still gets that call.
     */
    class Base extends VideoEventListenerDispatcher<PlaybackPlayTimeChangedListener> implements PlaybackPlayTimeChangedListener {
        @Override
        public void onPlayTimeChanged(long currentPositionMs, long durationMs) {
            for (PlaybackPlayTimeChangedListener listener : mListeners) {
                listener.onPlayTimeChanged(currentPositionMs, durationMs);
            }
        }

        @Override
        public void onStall() {
            for (PlaybackPlayTimeChangedListener listener : mListeners) {
                listener.onStall();
            }
        }

        @Override
        public void onStallTimedOut(long playlistTimeMs, long elapsedTimeMs, long bufferedDurationMs) {
            for (PlaybackPlayTimeChangedListener listener : mListeners) {
                listener.onStallTimedOut(playlistTimeMs, elapsedTimeMs, bufferedDurationMs);
            }
        }
    }
}
