/*
 * Base for the strategies that turn InputOptions into videos. It stores the options,
 * instrumentation listener, attempt number, response listener, config and network util that
 * InputOptionsVideoRequesterFactory passes in. Subclasses read these through package-private
 * getters. Each subclass either returns a request from YVideoNetworkUtil or calls the response
 * listener itself and returns null.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;

abstract class InputOptionsVideosRequester {

    //<editor-fold desc="Private instance variable">

    private final InputOptions mInputOptions;
    private final NetworkInstrumentationListener mNetworkInstrumentationListener;
    private final int mAttemptNumber;
    /**
     * The caller's listener for final results; the related-videos subclass first routes its
     * response through its own listener before this one is reached.
     */
    private final VideoResponseListener mBaseVideoResponseListener;
    private final OathVideoConfig mOptions;
    private final YVideoNetworkUtil mNetworkUtil;

    //</editor-fold>

    public InputOptionsVideosRequester(final InputOptions inputOptions,
                                       final NetworkInstrumentationListener networkInstrumentationListener,
                                       int attemptNumber,
                                       final VideoResponseListener videoResponseListener,
                                       final OathVideoConfig options,
                                       final YVideoNetworkUtil networkUtil) {
        mInputOptions = inputOptions;
        mNetworkInstrumentationListener = networkInstrumentationListener;
        mAttemptNumber = attemptNumber;
        mBaseVideoResponseListener = videoResponseListener;
        mOptions = options;
        mNetworkUtil = networkUtil;
    }

    /**
     * A null return means either that the listener was already called, or, for the UUID subclass,
     * that the input had no id.
     */
    public abstract YVideoFetchRequest getVideosFetchRequest();

    InputOptions getInputOptions() {
        return mInputOptions;
    }

    OathVideoConfig getOptions() {
        return mOptions;
    }

    NetworkInstrumentationListener getNetworkInstrumentationListener() {
        return mNetworkInstrumentationListener;
    }

    int getAttemptNumber() {
        return mAttemptNumber;
    }

    YVideoNetworkUtil getNetworkUtil() {
        return mNetworkUtil;
    }

    VideoResponseListener getVideoResponseListener() {
        return mBaseVideoResponseListener;
    }
}
