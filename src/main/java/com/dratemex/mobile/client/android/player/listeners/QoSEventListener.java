/*
 * Quality-of-service callbacks, all defaulting to doing nothing. Base forwards each one to every
 * registered listener, in the order returned by the listener set.
 */
package com.dratemex.mobile.client.android.player.listeners;

import android.net.Uri;

/**
 * Quality-of-service events: buffering, seeking and the network requests of playback.
 */
public interface QoSEventListener {
    default void onBufferStart() {}
    default void onBufferComplete() {}
    /**
     * Both the position being left and the target are given, in milliseconds; onSeekComplete
     * repeats only the target.
     */
    default void onSeekStart(long fromMs, long toMs) {}
    default void onSeekComplete(long toMs) {}
    /**
     * The response code is a long, and the duration is in milliseconds.
     */
    default void onNetworkRequestCompleted(Uri uri, long responseCode, long durationMs) {}

    /**
     * Forwards each QoS callback with its arguments unchanged; with no listeners registered, each
     * callback does nothing.
     */
    class Base extends VideoEventListenerDispatcher<QoSEventListener> implements QoSEventListener {
        @Override
        public void onBufferStart() {
            for (QoSEventListener listener : mListeners) {
                listener.onBufferStart();
            }
        }

        @Override
        public void onBufferComplete() {
            for (QoSEventListener listener : mListeners) {
                listener.onBufferComplete();
            }
        }

        @Override
        public void onSeekStart(long fromMs, long toMs) {
            for (QoSEventListener listener : mListeners) {
                listener.onSeekStart(fromMs, toMs);
            }
        }

        @Override
        public void onSeekComplete(long toMs) {
            for (QoSEventListener listener : mListeners) {
                listener.onSeekComplete(toMs);
            }
        }

        @Override
        public void onNetworkRequestCompleted(Uri uri, long responseCode, long durationMs) {
            for (QoSEventListener listener : mListeners) {
                listener.onNetworkRequestCompleted(uri, responseCode, durationMs);
            }
        }
    }
}
