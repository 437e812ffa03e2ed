/*
 * Connects player engine callbacks to a VideoController. Each override notifies the registered
 * listeners, either through the Base superclass or by looping over mListeners, and drives
 * controller state around that notification. Initialization prepares playback at a saved or
 * requested position, preparation then seeks or auto-plays, and play, pause and completion refresh
 * audio levels. Nonfatal errors are remapped to SDK codes, then escalated to fatal, passed on,
 * handed to the controller or auto-retried. All playback state lives in the controller; this class
 * holds only the controller reference and a first-frame flag.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;

public class PlaybackEventListenerImpl extends PlaybackEventListener.Base {

    private static final String TAG = PlaybackEventListenerImpl.class.getSimpleName();
    /**
     * Set when playing starts and cleared by the next onFrame, so it is true only between those
     * two callbacks.
     */
    private boolean mFirstFramePending = false;

    /**
     * Shared controller that this listener reads seek positions, retry counters and flags from,
     * and whose state it updates.
     */
    private VideoController mToolbox;

    /**
     * The given list goes to the Base superclass, which backs mListeners for the direct fan-out
     * loops below.
     */
    PlaybackEventListenerImpl(VideoController videoController, ArrayList<PlaybackEventListener> listeners) {
        super(listeners);
        mToolbox = videoController;
    }

    /**
     * Starts with an empty listener list, so events reach no one until listeners are added through
     * the superclass.
     */
    PlaybackEventListenerImpl(VideoController videoController) {
        this(videoController, new ArrayList<PlaybackEventListener>());
    }

    @Override
    public void onInitialized() {
        MediaPlayerManager mediaPlayerManager = mToolbox.getMediaPlayerManager();

        super.onInitialized();

        if (mediaPlayerManager != null) {
            long savedStateInitialSeekPosition = mToolbox.getSavedStateInitialSeekPosition();
            // A saved position takes priority over the requested seek time: a saved 5000 prepares
            // at 5000 and is then reset to zero, so a later initialization falls back to
            // getSeekToTime().
            if (savedStateInitialSeekPosition > 0) {
                Log.debug(TAG, "onInitialized getSavedStateInitialSeekPosition()=" + savedStateInitialSeekPosition);
                mediaPlayerManager.prepareToPlay(mToolbox.getVideoIndex(), savedStateInitialSeekPosition);
                mToolbox.resetSavedStateInitialSeekPosition();
            } else {
                long seekToTime = mToolbox.getSeekToTime();
                Log.debug(TAG, "onInitialized getSeekToTime()=" + seekToTime);
                mediaPlayerManager.prepareToPlay(mToolbox.getVideoIndex(), seekToTime);
            }

            // Clears the ad seek time only when the current stream is not an ad.
            if (!mToolbox.isCurrentStreamAnAd()) {
                // Reset seek to time from Ad since we are now on non Ad stream.
                mToolbox.setSeekToTimeFromAd(-1);
            }
        }

        // Runs whether or not a media player manager exists, setting the data source again when
        // the controller asked for a restart.
        if (mToolbox.getRestartOnInitialized()) {
            mToolbox.trySetDataSource();
        }
    }

    @Override
    public void onPrepared() {
        Log.debug(TAG, "onPrepared");
        super.onPrepared();

        mToolbox.updateAudioLevels(true);

        // Seeks or plays only in the foreground with a live player that is not in an error state;
        // otherwise preparation ends after the audio update.
        if (!mToolbox.isInBackground() && mToolbox.getMediaPlayerManager().isMediaPlayerAlive() && !mToolbox.getMediaPlayerManager().inErrorState()) {
            // Prefer the saved seek position, then the seek position after an error, then auto play.
            if (mToolbox.getSavedStateInitialSeekPosition() > 0) {
                mToolbox.seekToInternal(mToolbox.getSavedStateInitialSeekPosition());
            } else if (mToolbox.getSeekToFromError() && mToolbox.getSeekToTimeFromError() > 0) {
                mToolbox.seekToInternal(mToolbox.getSeekToTimeFromError());
            } else if (mToolbox.getAutoPlay()) {
                mToolbox.playInternal();
            }
        }
    }

    @Override
    public void onPlaying() {
        mFirstFramePending = true;

        super.onPlaying();

        mToolbox.updateAudioLevels(true);

        // Playback is under way, so the saved state is no longer complete.
        mToolbox.setSavedStateIsComplete(false);
    }

    @Override
    public void onFrame() {
        super.onFrame();

        if (mFirstFramePending) {
            mFirstFramePending = false;
        }
    }

    @Override
    public void onPaused() {
        // Audio levels are refreshed before listeners hear of the pause, unlike onPlaying, where
        // they are refreshed afterwards.
        mToolbox.updateAudioLevels(true);

        super.onPaused();
    }

    @Override
    public void onPlayComplete() {
        mToolbox.updateAudioLevels(true);

        super.onPlayComplete();

        // No matter what, we stop the replay.
        mToolbox.setIsReplaying(false);

        // The playing is complete, so drop the saved seek position.
        mToolbox.resetSavedStateInitialSeekPosition();
    }

    @Override
    public void onSizeAvailable(long width, long height) {
        // We have information regarding the content width/height
        super.onSizeAvailable(width, height); // use the width/height from video
    }

    @Override
    public void onPlaybackNonFatalErrorEncountered(String errCode, String serverErrMsg) {
        // Map player error codes to SDK error categories.
        errCode = getVsdkErrorCategory(errCode);

        // The retry limit is checked before the code: with a limit of 3 and a counter of 3, any
        // error is reported as "34", the remapped code is dropped, and the controller enters a
        // fatal state with no further retry.
        if (mToolbox.getLoadVideoRetryCounter() >= mToolbox.getFeatureManager().getLoadVideoRetryCounter()) {
            super.onPlaybackNonFatalErrorEncountered("34", serverErrMsg);

            // clear any existing pending retry
            mToolbox.cancelErrorRetryRunnable();

            // set fatal error code for exiting
            mToolbox.setFatalErrorStatusCode("-4");

            // switch into a fatal error state
            mToolbox.setInFatalErrorState(true);
        } else if ("50".equalsIgnoreCase(errCode)) {
            // This code is reported to listeners without an auto retry.
            super.onPlaybackNonFatalErrorEncountered(errCode, serverErrMsg);
        } else if ("33".equalsIgnoreCase(errCode)) {
            // This code goes only to the controller's per-item handler; listeners are not notified
            // here.
            mToolbox.handleMediaItemPlaybackError(errCode);
        } else {
            // send error to app
            super.onPlaybackNonFatalErrorEncountered(errCode, serverErrMsg);

            // execute an auto retry
            mToolbox.autoRetryOnEngineNonFatalError();
        }
    }

    /**
     * Maps "1" to "32", "2" to "33" and "3" to "50", and returns any other code unchanged; a null
     * code matches no branch and is returned as null.
     */
    private String getVsdkErrorCategory(String errCode) {
        if ("1".equalsIgnoreCase(errCode)) {
            errCode = "32";
        } else if ("2".equalsIgnoreCase(errCode)) {
            errCode = "33";
        } else if ("3".equalsIgnoreCase(errCode)) {
            errCode = "50";
        }
        return errCode;
    }

    @Override
    public void onPlaybackFatalErrorEncountered(String errCode, String serverErrMsg) {
        // The fatal state is set and any pending retry is cancelled before listeners are notified.
        Log.error(TAG, "onPlaybackFatalErrorEncountered");

        // switch into a fatal error state
        mToolbox.setInFatalErrorState(true);

        // clear any pending retry, we don't want to continue retrying if we hit a fatal error.
        mToolbox.cancelErrorRetryRunnable();
        super.onPlaybackFatalErrorEncountered(errCode, serverErrMsg);
    }

    @Override
    public void onFatalErrorRetry() {
        // This override and those below skip the superclass and call each listener in mListeners
        // directly, in list order.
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

    @Override
    public void onRenderedFirstFrame() {
        for (PlaybackEventListener listener : mListeners) {
            listener.onRenderedFirstFrame();
        }
    }

    @Override
    public void onCachedPlaylistAvailable(boolean fromCache) {
        for (PlaybackEventListener listener : mListeners) {
            listener.onCachedPlaylistAvailable(fromCache);
        }
    }

    @Override
    public void onAudioChanged(long referenceTimeMs, float leftVolume, float rightVolume) {
        for (PlaybackEventListener listener : mListeners) {
            listener.onAudioChanged(referenceTimeMs, leftVolume, rightVolume);
        }
    }

    @Override
    public void onPlayerSizeAvailable(long width, long height) {
        for (PlaybackEventListener listener : mListeners) {
            listener.onPlayerSizeAvailable(width, height);
        }
    }

    @Override
    public void onLightRayEnabled(boolean enabled) {
        for (PlaybackEventListener listener : mListeners) {
            listener.onLightRayEnabled(enabled);
        }
    }

    @Override
    public void onLightRayError(String errorMessage) {
        for (PlaybackEventListener listener : mListeners) {
            listener.onLightRayError(errorMessage);
        }
    }
}
