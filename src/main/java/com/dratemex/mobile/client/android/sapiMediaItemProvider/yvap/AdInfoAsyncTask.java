/*
 * Looks up ad data for one media item on a background thread and reports the resulting SapiBreak
 * to a Callback, racing the lookup against a timeout posted on a Handler. onPreExecute posts the
 * timeout; either onPostExecute or the timeout runnable then delivers the result, and both remove
 * the pending timeout or cancel the task so the other path does not report too. Subclasses supply
 * the lookup in tryDoInBackground and may override handleTimeout to give a fallback break.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.yvap;

import android.os.AsyncTask;
import android.os.Handler;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreak;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public abstract class AdInfoAsyncTask extends AsyncTask<Object, Void, SapiBreak> {
    private static final String TAG = AdInfoAsyncTask.class.getSimpleName();
    private static final int DEFAULT_AD_CALL_TIMEOUT_FACTOR = 1;
    private Handler mTimeoutHandler;
    protected SapiMediaItem mMediaItem;
    /**
     * Default client with 10 s connect and 30 s read timeouts; the constructor swaps in the shared
     * SapiOkHttp client when one exists.
     */
    protected OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    protected boolean isLive;
    /**
     * Scales the configured ad timeout: with the default 1 and a configured value of 3000, the
     * timeout fires after 3000 ms.
     */
    protected int timeoutFactor = DEFAULT_AD_CALL_TIMEOUT_FACTOR;
    protected final String mClipId;
    private Callback mCallback;
    private Runnable timeoutRunnable;

    public AdInfoAsyncTask(SapiMediaItem sapiMediaItem, Handler handler, Callback callback) {
        this.mMediaItem = sapiMediaItem;
        this.mTimeoutHandler = handler;
        this.mCallback = callback;
        mClipId = sapiMediaItem.getMediaItemIdentifier().getId();
        // The literal is the receiver, so a null type gives false rather than an exception.
        isLive = "liveEvent".equals(sapiMediaItem.getType());
        if(SapiOkHttp.getInstance() != null && SapiOkHttp.getInstance().getClient() != null) {
            client = SapiOkHttp.getInstance().getClient();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Cancelling before the callback runs means AsyncTask calls onCancelled instead of
        // onPostExecute once doInBackground returns, so the result is not delivered a second time.
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                SapiBreak sapiBreak = handleTimeout();
                AdInfoAsyncTask.this.cancel(true);
                if(mCallback != null) {
                    mCallback.onAdInfoReceived(mMediaItem, sapiBreak);
                }
            }
        };
        // postDelayed takes milliseconds and runs the runnable on the handler's thread.
        mTimeoutHandler.postDelayed(timeoutRunnable, timeoutFactor * SapiMediaItemProviderConfig.getInstance().getAdTimeOut());
    }

    @Override
    protected SapiBreak doInBackground(Object... objects) {
        try {
            return tryDoInBackground(objects);
        } catch (Exception e) {
            // The timeout result is returned instead, so onPostExecute delivers it once on the
            // main thread and removes the pending timeout.
            return handleTimeout();
        }
        }

    /**
     * Package-private, so only subclasses in this package can implement it; any exception it
     * throws becomes the handleTimeout result.
     */
    abstract SapiBreak tryDoInBackground(Object... objects);

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Covers cancellation from outside: the timeout must not fire later, and clearing the
        // callback stops any further delivery.
        mTimeoutHandler.removeCallbacks(timeoutRunnable);
        mCallback = null;
    }

    @Override
    protected void onPostExecute(SapiBreak sapiBreak) {
        super.onPostExecute(sapiBreak);
        // Removing the timeout before delivering keeps the report to a single call.
        mTimeoutHandler.removeCallbacks(timeoutRunnable);
        if(mCallback != null) {
            mCallback.onAdInfoReceived(mMediaItem, sapiBreak);
        }
        mCallback = null;
    }

    public interface Callback {
        void onAdInfoReceived(SapiMediaItem sapiMediaItem, SapiBreak sapiBreak);
    }

    /**
     * The default gives null, which callers receive as "no break" on both timeout and failure.
     */
    protected SapiBreak handleTimeout() {
        return null;
    }
}
