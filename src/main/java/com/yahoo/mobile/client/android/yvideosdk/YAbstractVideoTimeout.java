package com.yahoo.mobile.client.android.yvideosdk;

import android.os.Handler;

import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.share.logging.Log;

/**
 * Abstraction for a simple timeout. The child class supplies the timeout and
 * what happens when it expires.
 */
abstract class YAbstractVideoTimeout {
    private static String TAG = YAbstractVideoTimeout.class.getSimpleName();

    // Contains the runnable that will be started by the handler.
    // The runnable will call the callback
    Runnable mRunnable;

    // Set while the timeout runnable is scheduled.
    boolean mVideoTimeoutRunnableHasBeenStarted;

    // The handler that will be used to spawn a runnable
    private Handler mHandler;
    protected VideoController mToolbox;
    protected FeatureManager mFeatureManager;

    /**
     * The same Runnable instance is always posted and removed, so removeCallbacks in cancel
     * matches what start posted.
     */
    YAbstractVideoTimeout(Handler handler, VideoController toolbox, FeatureManager featureManager) {
        mHandler = handler;
        mToolbox = toolbox;
        mFeatureManager = featureManager;

        // Callback will be called from whatever class is deriving from a YAbstractVideoTimeout
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // The base runnable does not clear mVideoTimeoutRunnableHasBeenStarted. Subclasses
                // clear it in onTimedOut, or inProgress stays true after expiry.
                onTimedOut();
            }
        };
    }

    /**
     * Replaces the toolbox used by this timeout.
     */
    YAbstractVideoTimeout setToolbox(YVideoToolbox toolbox) {
        mToolbox = toolbox;
        return this;
    }

    /**
     * Replaces the handler used to post the timeout.
     */
    YAbstractVideoTimeout setHandler(Handler handler) {
        // Call cancel before replacing the handler, since cancel only removes the runnable from
        // the current handler.
        mHandler = handler;
        return this;
    }

    void start() {
        // Cancelling first keeps at most one timeout pending, so a second start restarts the
        // delay. getTimeout is read at this moment.
        cancel();

        Log.debug(TAG, "start");
        mVideoTimeoutRunnableHasBeenStarted = true;
        mHandler.postDelayed(mRunnable, getTimeout());
    }

    /**
     * Request a short timeout cancellation
     */
    void cancel() {
        // Also works when nothing is scheduled; removeCallbacks then does nothing.
        mVideoTimeoutRunnableHasBeenStarted = false;

        Log.debug(TAG, "cancel");
        mHandler.removeCallbacks(mRunnable);
    }

    boolean inProgress() {
        return mVideoTimeoutRunnableHasBeenStarted;
    }

    /**
     * The timeout determined by the child class.
     */
    abstract long getTimeout();

    /**
     * The implementation defined by the child class upon an expired timeout.
     * should be run as a runnable.
     */
    protected abstract void onTimedOut();
}
