/*
 * Base for overlays drawn over the video. It tracks a numeric load state and result and forwards
 * play and retry actions to an optional PlaybackInterface. inflate asks the subclass for its
 * layout, inflates it, hands the view to onViewInflated and then moves an untouched overlay to
 * state 1. Load callbacks and the startPlayback and retryPlayback helpers change the state through
 * setLoadState. That method calls onLoadStateChanged only when the value actually changes, and
 * subclasses update their UI from this hook.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.yvideosdk.interfaces.PlaybackInterface;
import com.yahoo.mobile.client.share.logging.Log;

public abstract class BaseDefaultVideoOverlay implements YCustomOverlay {

    public static final String TAG = BaseDefaultVideoOverlay.class.getSimpleName();

    private View mView;
    // Load states: 0 unknown, 1 initialized, 2 loading started, 3 loading completed, 4 reset
    private int mLoadState;
    // Load results: 0 none, 1 failure, 2 success
    private int mLoadResult;

    private final PlaybackInterface mPlaybackInterface;

    /**
     * With no PlaybackInterface, startPlayback and retryPlayback only change the state,
     * getErrorStatusCode returns an empty string and hasLocation returns false.
     */
    public BaseDefaultVideoOverlay() {
        this(null);
    }

    public BaseDefaultVideoOverlay(final PlaybackInterface playbackInterface) {
        mPlaybackInterface = playbackInterface;
        mLoadState = 0;
        mLoadResult = 0;
    }

    @Override
    public void inflate(final LayoutInflater inflater,
                        final ViewGroup chromeContainer) {
        final int layoutResId = getLayoutResId();

        // The view is stored before onViewInflated and before the state change below, so getView
        // is non-null inside both.
        mView = inflater.inflate(layoutResId, chromeContainer, false);
        onViewInflated(mView);

        // Only an untouched overlay moves to 1; if loading already started before inflation, that
        // state is kept.
        if (mLoadState == 0) {
            setLoadState(1);
        }
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void onLoadStarted() {
        setLoadState(2);
    }

    @Override
    public void onLoadComplete(final boolean success) {

        // For example, success true stores result 2 and then state 3.
        int loadResult = success
                ? 2
                : 1;

        setLoadResult(loadResult);

        setLoadState(3);
    }

    @Override
    public void onReset() {
        // The result is cleared before the state changes, so onLoadStateChanged(4) already sees
        // result 0.
        setLoadResult(0);

        setLoadState(4);
    }

    public abstract int getLayoutResId();
    public abstract void onViewInflated(final View view);

    protected int getLoadState() {
        return mLoadState;
    }

    protected int getLoadResult() {
        return mLoadResult;
    }

    protected void onLoadStateChanged(final int newLoadState) {
        Log.verbose(TAG, "onLoadStateChanged - State: " + String.valueOf(newLoadState));
    }

    protected void startPlayback() {
        // State 2 is set before play is called, so subclasses show loading even when no
        // PlaybackInterface exists.
        setLoadState(2);

        if (null != mPlaybackInterface) {
            mPlaybackInterface.play();
        }
    }

    protected void retryPlayback() {
        setLoadState(2);

        if (null != mPlaybackInterface) {
            mPlaybackInterface.retry();
        }
    }

    private void setLoadState(int newLoadState) {
        // Repeated values are dropped, so calling startPlayback while already in state 2 fires no
        // callback.
        if(newLoadState == mLoadState) {
            return;
        }

        mLoadState = newLoadState;

        onLoadStateChanged(mLoadState);
    }

    private void setLoadResult(int loadResult) {
        if (loadResult == mLoadResult) {
            return;
        }

        mLoadResult = loadResult;
    }

    protected String getErrorStatusCode() {
        if (null != mPlaybackInterface) {
            return mPlaybackInterface.getFatalErrorStatusCode();
        }
        return "";
    }

    protected boolean hasLocation() {
        return null != mPlaybackInterface && mPlaybackInterface.hasLocation();
    }
}
