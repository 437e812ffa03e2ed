/*
 * Declares callbacks for caption availability, caption enabling, cue delivery and detected caption
 * tracks, each with an empty default so implementers override only what they need. The nested Base
 * is a dispatcher that implements the same interface and forwards each call unchanged to every
 * listener in mListeners, which it inherits from VideoEventListenerDispatcher.
 */
package com.dratemex.mobile.client.android.player.listeners;

import com.google.android.exoplayer2.text.Cue;
import com.dratemex.mobile.client.android.player.MediaTrack;

import java.util.List;

public interface ClosedCaptionsEventListener {
    default void onClosedCaptionsAvailable(boolean isAvailable) {}
    default void onClosedCaptionsEnabled(boolean enabled, boolean isForced) {}
    default void onCaptions(List<Cue> captions) {}
    default void onCaptionTracksDetection(List<MediaTrack> captions) {}

    /**
     * A caller holding a Base can treat it as a single listener; the arguments, including the
     * lists, are handed to each listener as given.
     */
    class Base extends VideoEventListenerDispatcher<ClosedCaptionsEventListener> implements ClosedCaptionsEventListener {
        @Override
        public void onClosedCaptionsAvailable(boolean isAvailable) {
            for (ClosedCaptionsEventListener listener : mListeners) {
                listener.onClosedCaptionsAvailable(isAvailable);
            }
        }

        @Override
        public void onClosedCaptionsEnabled(boolean enabled, boolean isForced) {
            for (ClosedCaptionsEventListener listener : mListeners) {
                listener.onClosedCaptionsEnabled(enabled, isForced);
            }
        }

        @Override
        public void onCaptions(List<Cue> captions) {
            for (ClosedCaptionsEventListener listener : mListeners) {
                listener.onCaptions(captions);
            }
        }

        @Override
        public void onCaptionTracksDetection(List<MediaTrack> captions) {
            for (ClosedCaptionsEventListener listener : mListeners) {
                listener.onCaptionTracksDetection(captions);
            }
        }
    }
}
