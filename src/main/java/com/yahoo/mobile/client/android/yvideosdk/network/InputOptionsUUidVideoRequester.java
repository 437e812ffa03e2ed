/*
 * Serves InputOptions that carry a single video UUID by returning the request from
 * YVideoNetworkUtil.requestSingleVideoWithAds, which reports to the caller's VideoResponseListener
 * with the attempt number.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import android.util.Log;

import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;
import com.yahoo.mobile.client.android.yvideosdk.util.ScreenDimensionUtils;

class InputOptionsUUidVideoRequester extends InputOptionsVideosRequester {
    private static final String TAG = InputOptionsUUidVideoRequester.class.getSimpleName();

    public InputOptionsUUidVideoRequester(final InputOptions inputOptions,
                                          final NetworkInstrumentationListener networkInstrumentationListener,
                                          int attemptNumber,
                                          final VideoResponseListener videoResponseListener,
                                          final OathVideoConfig options,
                                          final YVideoNetworkUtil networkUtil) {
        super(inputOptions, networkInstrumentationListener, attemptNumber, videoResponseListener, options, networkUtil);
    }

    @Override
    public YVideoFetchRequest getVideosFetchRequest() {
        Log.d(TAG, "getVideosFetchRequest " + this);
        // Returns null when the options or their UUID are missing. The factory picks this class
        // whenever the URL is empty, both lists are null and there is no channel id or alias, so
        // such options reach this check.
        if ((getInputOptions() == null) || (getInputOptions().getVideoUUid() == null)) {
            return null;
        } else {
            return getNetworkUtil().requestSingleVideoWithAds(getInputOptions(), getOptions(), ScreenDimensionUtils.getMaxScreenWidth(), getVideoResponseListener(), getNetworkInstrumentationListener(), getAttemptNumber());
        }
    }
}
