/*
 * Wraps another playback listener and forwards every callback to it unchanged, except
 * onContentChanged, which it filters. It keeps the media item and break item from the last content
 * change it forwarded, and passes a new onContentChanged on only when the media item is non-null
 * and differs from the stored pair. The stored pair lives in the wrapper, so one instance should
 * front one event stream; a new wrapper starts with no stored items.
 */
package com.dratemex.mobile.client.android.player;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;

/**
 * Dedup the {@link PlaybackEventListener#onContentChanged} events
 * before passing them to the wrapped listener
 */
public class PlayerEventListenerOnContentChangedDeDuper implements PlaybackEventListener {

    private final PlaybackEventListener wrappedPlaybackEventListener;
    /**
     * Last forwarded pair. Both start null, so the first onContentChanged with a non-null media
     * item is always forwarded.
     */
    private MediaItem currentMediaItem = null;
    private BreakItem currentBreakItem = null;

    public PlayerEventListenerOnContentChangedDeDuper(PlaybackEventListener wrappedPlaybackEventListener) {
        this.wrappedPlaybackEventListener = wrappedPlaybackEventListener;
    }

    /**
     * Package-private accessor for the wrapped listener; the wrapper adds no state to it.
     */
    PlaybackEventListener getWrappedPlaybackEventListener() { return wrappedPlaybackEventListener; }

    @Override
    public void onIdle() {
        wrappedPlaybackEventListener.onIdle();
    }

    @Override
    public void onInitializing() {
        wrappedPlaybackEventListener.onInitializing();
    }

    @Override
    public void onInitialized() {
        wrappedPlaybackEventListener.onInitialized();
    }

    @Override
    public void onPreparing() {
        wrappedPlaybackEventListener.onPreparing();
    }

    @Override
    public void onPrepared() {
        wrappedPlaybackEventListener.onPrepared();
    }

    @Override
    public void onPlayRequest() {
        wrappedPlaybackEventListener.onPlayRequest();
    }

    @Override
    public void onPlaying() {
        wrappedPlaybackEventListener.onPlaying();
    }

    @Override
    public void onFrame() {
        wrappedPlaybackEventListener.onFrame();
    }

    @Override
    public void onPaused() {
        wrappedPlaybackEventListener.onPaused();
    }

    @Override
    public void onPlayComplete() {
        wrappedPlaybackEventListener.onPlayComplete();
    }

    @Override
    public void onPlayInterrupted() {
        wrappedPlaybackEventListener.onPlayInterrupted();
    }

    @Override
    public void onPlayIncomplete() {
        wrappedPlaybackEventListener.onPlayIncomplete();
    }

    @Override
    public void onSizeAvailable(long width, long height) {
        wrappedPlaybackEventListener.onSizeAvailable(width, height);
    }

    @Override
    public void onPlaybackNonFatalErrorEncountered(String errorCode, String detailedMessage) {
        wrappedPlaybackEventListener.onPlaybackNonFatalErrorEncountered(errorCode, detailedMessage);
    }

    @Override
    public void onPlaybackFatalErrorEncountered(String errorCode, String detailedMessage) {
        wrappedPlaybackEventListener.onPlaybackFatalErrorEncountered(errorCode, detailedMessage);
    }

    @Override
    public void onFatalErrorRetry() {
        wrappedPlaybackEventListener.onFatalErrorRetry();
    }

    @Override
    public void onPlaybackBegun() {
        wrappedPlaybackEventListener.onPlaybackBegun();
    }

    @Override
    public void onRenderedFirstFrame() {
        wrappedPlaybackEventListener.onRenderedFirstFrame();
    }

    @Override
    public void onCachedPlaylistAvailable(boolean hasCachedPlayLength) {
        wrappedPlaybackEventListener.onCachedPlaylistAvailable(hasCachedPlayLength);
    }

    @Override
    public void onAudioChanged(long bitrate, float samplingRate, float channelCount) {
        wrappedPlaybackEventListener.onAudioChanged(bitrate, samplingRate, channelCount);
    }

    @Override
    public void onPlayerSizeAvailable(long width, long height) {
        wrappedPlaybackEventListener.onPlayerSizeAvailable(width, height);
    }

    @Override
    public void onLightRayEnabled(boolean enabled) {
        wrappedPlaybackEventListener.onLightRayEnabled(enabled);
    }

    @Override
    public void onLightRayError(String message) {
        wrappedPlaybackEventListener.onLightRayError(message);
    }

    /**
     * Items are compared by reference, not equals(), so an equal but distinct MediaItem counts as
     * a change. A null media item is dropped and leaves the stored pair untouched. Example: stored
     * (A, null), incoming (A, B1) is forwarded because the break changed; a second (A, B1) is
     * dropped; (A, null) is then forwarded again.
     */
    @Override
    public void onContentChanged(int id, MediaItem currentMediaItem, BreakItem currentBreakItem) {

        // check: is it actually a "change"?
        if (currentMediaItem != null
                && ((currentMediaItem != this.currentMediaItem) || (currentBreakItem != this.currentBreakItem))) {

            // State is updated before forwarding. If the wrapped listener re-enters with the same
            // items during its callback, that nested call is dropped.
            this.currentBreakItem = currentBreakItem;
            this.currentMediaItem = currentMediaItem;


            wrappedPlaybackEventListener.onContentChanged(id, currentMediaItem, currentBreakItem);
        }
    }

    /**
     * Skips pass straight through and do not change the stored pair, so the next onContentChanged
     * is still compared against the last forwarded change.
     */
    @Override
    public void onContentSkipped(MediaItem skippedItem, MediaItem skip) {
        wrappedPlaybackEventListener.onContentSkipped(skippedItem, skip);
    }

}
