/*
 * Callbacks for timed cues, with a Base dispatcher that forwards each callback to every registered
 * CueListener. All callbacks default to doing nothing, so a listener overrides only the ones it
 * needs.
 */
package com.dratemex.mobile.client.android.player.listeners;

import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;

import java.util.List;

/**
 * Told of the cues of the playing item: received, entered, left and skipped over.
 */
public interface CueListener {
    default void onCueReceived(List<Cue> cues) {}
    default void onCueEnter(List<Cue> cues, long expiryTimeMs) {}
    default void onCueExit(List<Cue> cues) {}
    /**
     * Carries the cue's enter and expiry times, in milliseconds, because the cue was never shown.
     */
    default void onCueSkipped(List<Cue> cues, long enterTimeMs, long expiryTimeMs) {}

    /**
     * Forwards each cue callback, with the same list instance, to each registered listener in
     * turn.
     */
    class Base extends VideoEventListenerDispatcher<CueListener> implements CueListener {
        @Override
        public void onCueReceived(List<Cue> cues) {
            for (CueListener listener : mListeners) {
                listener.onCueReceived(cues);
            }
        }

        @Override
        public void onCueEnter(List<Cue> cues, long expiryTimeMs) {
            for (CueListener listener : mListeners) {
                listener.onCueEnter(cues, expiryTimeMs);
            }
        }

        @Override
        public void onCueExit(List<Cue> cues) {
            for (CueListener listener : mListeners) {
                listener.onCueExit(cues);
            }
        }

        @Override
        public void onCueSkipped(List<Cue> cues, long enterTimeMs, long expiryTimeMs) {
            for (CueListener listener : mListeners) {
                listener.onCueSkipped(cues, enterTimeMs, expiryTimeMs);
            }
        }
    }
}
