package com.yahoo.mobile.client.android.yvideosdk.ads;

import android.os.AsyncTask;
import android.os.Handler;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.share.logging.Log;

/**
 * @class AdInfoAsyncTask
 *
  * Defines a task/workflow for sending a request to the ads service and retrieving the results on a worker thread.
 */
public abstract class AdInfoAsyncTask extends AsyncTask<Object, Void, VideoAdCallResponseContainer> {

    private static final String TAG = AdInfoAsyncTask.class.getSimpleName();
    /**
     * With a factor of 1 the timeout equals the ads utility's ad timeout. Subclasses may change
     * timeoutFactor before the task executes.
     */
    private static final int DEFAULT_AD_CALL_TIMEOUT_FACTOR = 1;

    protected final String mClipId;
    protected boolean isLive;
    protected int timeoutFactor = DEFAULT_AD_CALL_TIMEOUT_FACTOR;
    protected YVideoAdsUtil mVideoAdUtil;

    private Handler mTimeoutHandler;
    private SapiMediaItem mMediaItem;
    private Callback mCallback;
    private Runnable timeoutRunnable;

    protected VideoAdCallMetadata mVideoAdCallMetadata;

    /**
     * Construct.
     *
     * @param videoAdUtil the ads utility
     * @param mediaItem the video item to play
     * @param timeoutHandler the timeout handler
     * @param callback the callback to run when complete
     * @param metadata the metadata for the request
     */
    public AdInfoAsyncTask(final YVideoAdsUtil videoAdUtil,
                            final SapiMediaItem mediaItem, final Handler timeoutHandler,
                            final Callback callback, final VideoAdCallMetadata metadata) {
        mVideoAdUtil = videoAdUtil;
        mMediaItem = mediaItem;
        mTimeoutHandler = timeoutHandler;
        mCallback = callback;
        // A new metadata object is built from the caller's one and then given this item's LMS id
        // and clip id.
        mVideoAdCallMetadata = new VideoAdCallMetadata(metadata);
        mVideoAdCallMetadata.setLmsId(mMediaItem.getLmsId());
        mVideoAdCallMetadata.setClipId(mMediaItem.getId());
        // mClipId comes from the media item identifier, while the clip id put into the metadata
        // comes from getId(). These are separate getters.
        mClipId = mMediaItem.getMediaItemIdentifier().getId();
        isLive = "liveEvent".equals(mMediaItem.getType());
    }

    /**
     * Starts the timeout timer before the request runs.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        timeoutRunnable = new Runnable() {
            @Override
            public void run() {

                // handleTimeout runs before cancel(true) so a subclass can build a timeout
                // container first. Once the task is cancelled, AsyncTask skips onPostExecute, so
                // the callback fires only here for a timed-out request.
                VideoAdCallResponseContainer timeoutAdCallResponse = handleTimeout();
                cancel(true);

                if (mCallback != null) {
                    mCallback.onAdInfoReceived(mMediaItem, timeoutAdCallResponse);
                }
            }
        };

        // The delay is timeoutFactor times the utility's ad timeout. For example, factor 1 and a
        // timeout of 5000 give a 5000 ms limit. The runnable runs on the handler's thread.
        mTimeoutHandler.postDelayed(timeoutRunnable, timeoutFactor * mVideoAdUtil.getAdTimeout());
    }

    /**
     * Remove ad load timers on cancellation.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Stops a pending timeout when something else cancels the task, so the callback is not
        // invoked later. When the timeout itself triggered the cancel, this is a no-op.
        mTimeoutHandler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Remove timers and notify completion.
     * @param container the container that contains the ad response
     */
    @Override
    protected void onPostExecute(VideoAdCallResponseContainer container) {
        super.onPostExecute(container);
        // Removing the timer before notifying keeps the timeout runnable from delivering a second
        // result for the same request.
        mTimeoutHandler.removeCallbacks(timeoutRunnable);
        if (mCallback != null) {
            mCallback.onAdInfoReceived(mMediaItem, container);
        }
    }

    /**
     * @return the container to report on timeout; null by default.
     */
    protected VideoAdCallResponseContainer handleTimeout() {
        Log.debug(TAG, "Get ad url request timeout!");
        return null;
    }

    /**
     * @interface Callback
     *
     *            Defines a callback for the caller to reply to after an async task was complete.
     */
    public interface Callback {

        /**
         * Notify the caller that the request was complete.
         *
         * @param mediaItem the media item that is now complete with its attached ad info
         * @param responseContainer the container of the complete ad response
         */
        void onAdInfoReceived(final SapiMediaItem mediaItem,
                               final VideoAdCallResponseContainer responseContainer);

    }

}
