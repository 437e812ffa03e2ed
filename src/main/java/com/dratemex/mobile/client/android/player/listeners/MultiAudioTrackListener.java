/*
 * A callback with no arguments, fired when multiple audio tracks become available; Base forwards
 * it to each registered listener.
 */
package com.dratemex.mobile.client.android.player.listeners;

public interface MultiAudioTrackListener {
    default void onMultiAudioTrackAvailable() {}

    class Base extends VideoEventListenerDispatcher<MultiAudioTrackListener> implements MultiAudioTrackListener {
        @Override
        public void onMultiAudioTrackAvailable() {
            for (MultiAudioTrackListener listener : mListeners) {
                listener.onMultiAudioTrackAvailable();
            }
        }
    }
}
