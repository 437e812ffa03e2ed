/*
 * Retry timer used after an error. When it fires, it marks the controller as seeking from an
 * error, clears the current media item's source if there is one, and reloads the video. Its delay
 * comes from ErrorUtils, using the last load start time, the retry counter, the current elapsed
 * time, and the feature manager's minimum interval and backoff multiplier.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.os.Handler;
import android.os.SystemClock;

import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.share.logging.Log;

class YErrorRetryTimeout extends YAbstractVideoTimeout {
    private static final String TAG = YErrorRetryTimeout.class.getSimpleName();

    YErrorRetryTimeout(Handler handler, VideoController toolbox, FeatureManager featureManager) {
        super(handler, toolbox, featureManager);
    }

    /**
     * Clears the in-progress flag itself, since firing does not go through cancel.
     */
    @Override
    public void onTimedOut() {
        Log.debug(TAG, "Error retry onTimedOut()");
        mVideoTimeoutRunnableHasBeenStarted = false;

        mToolbox.setSeekToFromError(true);
        // The source is cleared only when both the video info and its media item are non-null.
        if (mToolbox.getVideoInfo() != null && mToolbox.getVideoInfo().getMediaItem() != null) {
            mToolbox.getVideoInfo().getMediaItem().setSource(null);
        }

        mToolbox.loadVideo();
    }

    /**
     * Computed on each start, so every restart reads the current retry counter and clock.
     */
    @Override
    long getTimeout() {
        return ErrorUtils.calculateAutoRetryDelay(mToolbox.getLastVideoLoadStartTime(), mToolbox.getLoadVideoRetryCounter(),
                SystemClock.elapsedRealtime(), mFeatureManager.getSapiMinimumRetryIntervalMs(), mFeatureManager.getSapiBackoffMultiplier());
    }
}
