/*
 * Turns low-level player callbacks for playback, play time, QoS, loading, scrubbing and window
 * state into one integer playback status plus a content type, and forwards both to a single
 * EventListener. Every status change passes through setPlaybackStatus, which dispatches only when
 * the status differs or a content-type change is pending, and never while suppression is on.
 * Scrubbing reports status 5 and then turns suppression on until a seek completes; load start and
 * fatal errors turn it off. Metadata, window-state and play-time callbacks skip the status logic
 * and go straight to the listener.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.net.Uri;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener;
import com.dratemex.mobile.client.android.player.listeners.QoSEventListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YFrameListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoLoadListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoScrubEventListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.controller.WindowStateChangeListener;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.Map;

class VideoPlayerEventManager implements PlaybackEventListener,
                                         PlaybackPlayTimeChangedListener,
                                         QoSEventListener,
                                         YVideoLoadListener,
                                         YVideoScrubEventListener,
                                         WindowStateChangeListener {
    private static final String TAG = VideoPlayerEventManager.class.getSimpleName();

    /**
     * Queried for whether the current stream is an ad, for its content type, and for whether it
     * will play when ready.
     */
    private final YVideoToolboxWithActivity mVideoToolbox;
    private final EventListener mEventListener;

    // whether the new playback status should be reported to api consumer or being swallowed
    private boolean mSuppressPlaybackStatusChanges;

    /**
     * Optional; while null, onFrame does nothing.
     */
    private YFrameListener mFrameListener;
    /**
     * Changes only when a dispatch happens, so while suppression is on a new status is dropped,
     * not queued, and this keeps its old value.
     */
    private int mPlaybackStatus;
    private String mContentType;
    /**
     * Set by setContentType or onLoadStart and cleared only in dispatchPlaybackStatusChanged;
     * while set, it forces a dispatch even when the status is unchanged.
     */
    private boolean mContentTypeChanged;

    /**
     * Starts at status 0. The constructor dispatches nothing.
     */
    VideoPlayerEventManager(EventListener eventListener, YVideoToolboxWithActivity toolbox) {
        this(eventListener, toolbox, 0);
    }

    /**
     * The initial status is stored without a dispatch; suppression starts off and the content type
     * starts as null.
     */
    VideoPlayerEventManager(EventListener eventListener, YVideoToolboxWithActivity toolbox, int status) {
        mEventListener = eventListener;
        mVideoToolbox = toolbox;
        mPlaybackStatus = status;
    }

    /**
     * Clears suppression first, so a scrub still in progress cannot block the new asset's status
     * 1.
     */
    @Override
    public void onLoadStart(String assetUuid) {
        Log.debug(TAG, "onReplay - " + assetUuid);
        mSuppressPlaybackStatusChanges = false;
        // A content change is flagged before the status, so a new asset still dispatches even when
        // the status is already 1.
        mContentTypeChanged = true;
        setPlaybackStatus(1);
    }

    /**
     * Called when the player has metadata that can be returned.
     */
    @Override
    public void onVideoMetadataAvailable(final Map<String, Object> videoMetadata) {
        Log.debug(TAG, "onMetadataAvailable");
        mEventListener.onVideoMetadataAvailable(videoMetadata);
    }

    /**
     * The content type is taken only for non-ad streams, so during an ad mContentType keeps the
     * earlier value. It is set before status 2 so a changed type still dispatches when the status
     * is already 2.
     */
    @Override
    public void onPrepared() {
        Log.debug(TAG, "onPrepared");

        if (!mVideoToolbox.isCurrentStreamAnAd()) {
            setContentType(mVideoToolbox.getContentType());
        }

        setPlaybackStatus(2);
    }

    /**
     * Ignored while the status is 1. For example, after onLoadStart sets 1, onPlaying reports
     * nothing until onPrepared moves the status to 2; after that it moves to 3.
     */
    @Override
    public void onPlaying() {
        Log.debug(TAG, "onPlaying");

        if (mPlaybackStatus != 1) {
            setPlaybackStatus(3);
        }
    }

    @Override
    public void onPaused() {
        Log.debug(TAG, "onPaused");

        // Apply playback status update only if the player's playback status
        // is not in the middle of switching from one video to the next (preparing).
        if (mPlaybackStatus != 1) {
            setPlaybackStatus(4);
        }
    }

    /**
     * Unconditional, unlike the play, pause and buffer callbacks, so completion is reported even
     * from status 1.
     */
    @Override
    public void onPlayComplete() {
        Log.debug(TAG, "onPlayComplete");
        setPlaybackStatus(6);
    }

    @Override
    public void onPlayInterrupted() {
        Log.debug(TAG, "onPlayInterrupted");
        setPlaybackStatus(8);
    }

    @Override
    public void onFrame() {
        if (mFrameListener != null) {
            mFrameListener.onFrame();
        }
    }

    @Override
    public void onPlaybackNonFatalErrorEncountered(String error, String errorMessage) {
        Log.debug(TAG, "onPlaybackNonFatalErrorEncountered");
        // keep playing
    }

    /**
     * Clears suppression before setting -1, so a fatal error is dispatched even in the middle of a
     * scrub.
     */
    @Override
    public void onPlaybackFatalErrorEncountered(String error, String errorMessage) {
        Log.debug(TAG, "onPlaybackFatalErrorEncountered");
        mSuppressPlaybackStatusChanges = false;
        setPlaybackStatus(-1);
    }

    /**
     * Uses the same status-1 guard as onPlaying and onPaused.
     */
    @Override
    public void onBufferStart() {
        Log.debug(TAG, "onBufferStart");
        if (mPlaybackStatus != 1) {
            setPlaybackStatus(7);
        }
    }

    /**
     * Acts only when the status is still 7. If another status, such as 4 from a pause, arrived
     * during buffering, nothing changes here.
     */
    @Override
    public void onBufferComplete() {
        Log.debug(TAG, "onBufferComplete");
        if (mPlaybackStatus == 7) {
            setPlaybackStatus(resolveCurrentPlaybackStatus());
        }
    }

    /**
     * Acts only after a scrub set status 5. Suppression must be cleared before the setter runs, or
     * the resolved status would be dropped. Trace: onScrubStart dispatches 5 and suppresses,
     * buffer events in between are dropped, then onSeekComplete dispatches 3 if the toolbox will
     * play when ready, otherwise 4.
     */
    @Override
    public void onSeekComplete(long playTimeMs) {
        Log.debug(TAG, "onSeekComplete to " + playTimeMs);
        if (mPlaybackStatus == 5) {
            mSuppressPlaybackStatusChanges = false;
            setPlaybackStatus(resolveCurrentPlaybackStatus());
        }
    }

    /**
     * Order matters: 5 is dispatched while suppression is still off. With the two lines swapped,
     * status 5 would never be reported.
     */
    @Override
    public void onScrubStart(int playTimeMs) {
        Log.debug(TAG, "onScrubStart at " + playTimeMs);
        setPlaybackStatus(5);
        mSuppressPlaybackStatusChanges = true;
    }

    /**
     * Left empty; suppression is lifted by onSeekComplete instead.
     */
    @Override
    public void onScrubEnd(int playTimeMs) { }

    @Override
    public void onWindowStateChanging(YVideoPlayer.WindowState windowState) {
        Log.debug(TAG, "onWindowStateChanging to " + windowState);
        mEventListener.onWindowStateChanging(windowState);
    }

    @Override
    public void onWindowStateChanged(YVideoPlayer.WindowState windowState) {
        Log.debug(TAG, "onWindowStateChanged to " + windowState);
        mEventListener.onWindowStateChanged(windowState);
    }

    /**
     * maxPlayTime is only logged; the listener receives the position plus the current content
     * type.
     */
    @Override
    public void onPlayTimeChanged(long playTime, long maxPlayTime) {
        Log.debug(TAG, "onPlayTimeChanged playTime=" + playTime + ", maxPlayTime=" + maxPlayTime);
        mEventListener.onPlaybackPositionChanged(playTime, mContentType);
    }

    @Override public void onAudioChanged(long playTime, float volume, float balance) { }
    @Override public void onNetworkRequestCompleted(Uri uri, long playTime, long durationMillis) { }
    @Override public void onStall() { }
    @Override public void onStallTimedOut(long playTime, long durationMillis, long timeoutMillis) { }
    @Override public void onRenderedFirstFrame() { }
    @Override public void onCachedPlaylistAvailable(boolean wasCacheHit) { }
    @Override public void onContentChanged(int index, MediaItem mediaItem, BreakItem breakItem) { }
    @Override public void onLightRayEnabled(boolean wasEnabled) { }
    @Override public void onLightRayError(String message) { }
    @Override public void onSizeAvailable(long width, long height) { }
    @Override public void onPlayerSizeAvailable(long width, long height) { }

    // unused events
    @Override public void onIdle() { }
    @Override public void onInitializing() { }
    @Override public void onInitialized() { }
    @Override public void onPreparing() { }
    @Override public void onPlayIncomplete() { }
    @Override public void onPlaybackBegun() { }
    @Override public void onSeekStart(long playTimeMs, long seekPositionMs) { }
    @Override public void onFatalErrorRetry() { }
    @Override public void onPlayRequest() { }

    public int getPlaybackStatus() {
        return mPlaybackStatus;
    }

    /**
     * Clears suppression, then sets 6 if playback had completed, otherwise 0. It dispatches only
     * if that differs from the current status or a content-type change is pending.
     */
    void initialize(boolean isPlaybackCompleted) {
        mSuppressPlaybackStatusChanges = false;
        setPlaybackStatus(isPlaybackCompleted ? 6 : 0);
    }

    void setVideoListener(YVideoListener videoListener) {
        mEventListener.setVideoListener(videoListener);
    }

    void setFrameListener(YFrameListener listener) {
        mFrameListener = listener;
    }

    /**
     * extraInfo passes to the listener unchanged. For example, with the status at 3,
     * setPlaybackStatus(3) does nothing unless mContentTypeChanged is true; in that case 3 is
     * dispatched again.
     */
    void setPlaybackStatus(int playbackStatus, String... extraInfo) {
        boolean isPlaybackStatusAltered = mPlaybackStatus != playbackStatus;
        if (!mSuppressPlaybackStatusChanges && (isPlaybackStatusAltered || mContentTypeChanged)) {
            mPlaybackStatus = playbackStatus;
            dispatchPlaybackStatusChanged(extraInfo);
        }
    }

    /**
     * A null-safe inequality check: null to "x" gives true, "x" to "x" gives false, and null to
     * null gives false. It assigns the flag instead of OR-ing it, so a call with an unchanged type
     * clears any pending change.
     */
    void setContentType(String contentType) {
        mContentTypeChanged = mContentType != null && !mContentType.equals(contentType)
                || contentType != null && !contentType.equals(mContentType);
        mContentType = contentType;
    }

    /**
     * While true, every setPlaybackStatus call is dropped; turning it back off does not replay
     * what was dropped.
     */
    void setSuppressPlaybackStatusChanges(boolean isSuppressed) {
        mSuppressPlaybackStatusChanges = isSuppressed;
    }

    boolean isSuppressingPlaybackStatusChanges() {
        return mSuppressPlaybackStatusChanges;
    }

    String getContentType() {
        return mContentType;
    }

    /**
     * The flag is cleared before the listener call, so a re-entrant setPlaybackStatus from the
     * listener with the same status does not dispatch again.
     */
    private void dispatchPlaybackStatusChanged(String... extraInfo) {
        Log.debug(TAG, "dispatchPlaybackStatusChanged - " + YVideoPlaybackStatus.toString(mPlaybackStatus)  + ", contentType=" + mContentType);
        mContentTypeChanged = false; // flush
        mEventListener.onPlaybackStatusChanged(mPlaybackStatus, mContentType, extraInfo);
    }

    /**
     * Returns 3 when the toolbox will play when ready, otherwise 4; used after buffering and after
     * seeking.
     */
    private int resolveCurrentPlaybackStatus() {
        return mVideoToolbox.getWillPlayWhenReady()? 3 : 4;
    }

    /**
     * The single receiver of everything this class forwards; setVideoListener is passed through to
     * it as well.
     */
    interface EventListener {
        void onPlaybackStatusChanged(int playbackStatus, String contentType, String... extraInfo);
        void onPlaybackPositionChanged(long playbackPosition, String contentType);
        void onVideoMetadataAvailable(Map<String, Object> metadata);
        void onWindowStateChanging(YVideoPlayer.WindowState windowState);
        void onWindowStateChanged(YVideoPlayer.WindowState windowState);
        void setVideoListener(YVideoListener videoListener);
    }
}
