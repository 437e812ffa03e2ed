/*
 * Declares the playback lifecycle callbacks, from idle through preparing, playing and pausing to
 * completion, plus errors, sizes, audio, content and skip events, each with an empty default. The
 * nested Base implements the interface as a dispatcher: every override forwards the call to each
 * listener in the inherited mListeners. Base also tracks a first-frame flag across calls:
 * onPlaying arms it and the next onFrame consumes it, running the onFirstFrame hook once. So it is
 * the order onPlaying, then onFrame, that triggers that hook.
 */
package com.dratemex.mobile.client.android.player.listeners;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * Listener for "playback" related events.
 */
public interface PlaybackEventListener {

    /**
     * Source-only marker on the int content type of onContentChanged; it is discarded at compile
     * time and checks nothing, so callers must pass one of the constants below themselves.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ContentType {};
    /**
     * TYPE_UNDEFINED, TYPE_CONTENT and TYPE_AD are the values for the ContentType parameter, with
     * -1 for a content type that is not known.
     */
    int TYPE_UNDEFINED = -1;
    int TYPE_CONTENT = 0;
    int TYPE_AD = 1;

    default void onIdle() {}
    default void onInitializing() {}
    default void onInitialized() {}
    default void onPreparing() {}
    default void onPrepared() {}
    default void onPlayRequest() {}
    default void onPlaying() {}
    default void onFrame() {}
    default void onPaused() {}
    default void onPlayComplete() {}
    default void onPlayInterrupted() {}
    default void onPlayIncomplete() {}
    default void onSizeAvailable(long width, long height) {}
    default void onPlaybackNonFatalErrorEncountered(String code, String message) {}
    default void onPlaybackFatalErrorEncountered(String code, String message) {}
    default void onFatalErrorRetry() {}
    default void onPlaybackBegun() {}
    default void onRenderedFirstFrame() {}
    default void onCachedPlaylistAvailable(boolean isAvailable) {}
    default void onAudioChanged(long currentTime, float volume, float samplingRate) {}
    default void onPlayerSizeAvailable(long width, long height) {}
    default void onLightRayEnabled(boolean isEnabled) {}
    default void onLightRayError(String error) {}
    /**
     * @param contentType the enum to set as the content type
     * @param mediaItem the media item
     * @param breakItem the break item
     */
    default void onContentChanged(@ContentType int contentType, MediaItem mediaItem, BreakItem breakItem) {}
    /**
     * @param nextMediaItem the next media item to play
     * @param currentMediaItem the current media item that's currently playing
     */
    default void onContentSkipped(MediaItem nextMediaItem, MediaItem currentMediaItem) {}

    /**
     * Because Base implements PlaybackEventListener itself, one Base can be registered where a
     * single listener is expected and fan each event out to its listeners in the iteration order
     * of mListeners.
     */
    class Base extends VideoEventListenerDispatcher<PlaybackEventListener>
            implements PlaybackEventListener {

        /**
         * Starts false, so frames that arrive before any onPlaying never trigger onFirstFrame.
         */
        boolean firstFramePending = false;

        public Base() {
        }

        public Base(ArrayList<PlaybackEventListener> listeners) {
            super(listeners);
        }

        /**
         * Public, so a caller can arm the first-frame hook without going through onPlaying; the
         * hook still waits for the next onFrame.
         */
        public void setFirstFramePending() {
            this.firstFramePending = true;
        }

        @Override
        public void onIdle() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onIdle();
            }
        }

        @Override
        public void onInitializing() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onInitializing();
            }
        }

        @Override
        public void onInitialized() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onInitialized();
            }
        }

        @Override
        public void onPreparing() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onPreparing();
            }
        }

        @Override
        public void onPrepared() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onPrepared();
            }
        }

        @Override
        public void onPlayRequest() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onPlayRequest();
            }
        }

        @Override
        public void onPlaying() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onPlaying();
            }
            // Armed after the listeners are notified, so every onPlaying, including one after a
            // pause, makes the next onFrame call onFirstFrame again. Example: the sequence
            // onPlaying, onFrame, onFrame, onPaused, onPlaying, onFrame runs onFirstFrame twice,
            // on the first and the third frame.
            setFirstFramePending();
        }

        @Override
        public void onFrame() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onFrame();
            }
            // Listeners get the frame before the hook runs, and the flag is cleared only after
            // onFirstFrame returns, so if the hook throws, the flag stays set and the next frame
            // runs it again.
            if (firstFramePending) {
                onFirstFrame();
                this.firstFramePending = false;
            }
        }

        @Override
        public void onPaused() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onPaused();
            }
        }

        @Override
        public void onPlayComplete() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onPlayComplete();
            }
        }

        @Override
        public void onPlayInterrupted() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onPlayInterrupted();
            }
        }

        @Override
        public void onPlayIncomplete() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onPlayIncomplete();
            }
        }

        @Override
        public void onSizeAvailable(long width, long height) {
            for (PlaybackEventListener listener : mListeners) {
                listener.onSizeAvailable(width, height);
            }
        }

        @Override
        public void onPlaybackNonFatalErrorEncountered(String code, String message) {
            for (PlaybackEventListener listener : mListeners) {
                listener.onPlaybackNonFatalErrorEncountered(code, message);
            }
        }

        @Override
        public void onPlaybackFatalErrorEncountered(String code, String message) {
            for (PlaybackEventListener listener : mListeners) {
                listener.onPlaybackFatalErrorEncountered(code, message);
            }
        }

        @Override
        public void onFatalErrorRetry() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onFatalErrorRetry();
            }
        }

        @Override
        public void onPlaybackBegun() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onPlaybackBegun();
            }
        }

        /**
         * onRenderedFirstFrame is a separate event from the onFirstFrame hook; Base forwards it
         * without touching the first-frame flag.
         */
        @Override
        public void onRenderedFirstFrame() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onRenderedFirstFrame();
            }
        }

        @Override
        public void onCachedPlaylistAvailable(boolean isAvailable) {
            for (PlaybackEventListener listener : mListeners) {
                listener.onCachedPlaylistAvailable(isAvailable);
            }
        }

        @Override
        public void onAudioChanged(long currentTime, float volume, float samplingRate) {
            for (PlaybackEventListener listener : mListeners) {
                listener.onAudioChanged(currentTime, volume, samplingRate);
            }
        }

        @Override
        public void onPlayerSizeAvailable(long width, long height) {
            for (PlaybackEventListener listener : mListeners) {
                listener.onPlayerSizeAvailable(width, height);
            }
        }

        @Override
        public void onLightRayEnabled(boolean isEnabled) {
            for (PlaybackEventListener listener : mListeners) {
                listener.onLightRayEnabled(isEnabled);
            }
        }

        @Override
        public void onLightRayError(String error) {
            for (PlaybackEventListener listener : mListeners) {
                listener.onLightRayError(error);
            }
        }

        /**
         * contentType is forwarded without being checked against the TYPE_ constants.
         */
        @Override
        public void onContentChanged(@ContentType int contentType, MediaItem mediaItem, BreakItem breakItem) {
            for (PlaybackEventListener listener : mListeners) {
                listener.onContentChanged(contentType, mediaItem, breakItem);
            }
        }

        @Override
        public void onContentSkipped(MediaItem nextMediaItem, MediaItem currentMediaItem) {
            for (PlaybackEventListener listener : mListeners) {
                listener.onContentSkipped(nextMediaItem, currentMediaItem);
            }
        }

        /**
         * Empty hook for subclasses, run from onFrame once per arming; it is not forwarded to the
         * registered listeners, so only a subclass override sees it.
         */
        public void onFirstFrame() { }
    }
}
