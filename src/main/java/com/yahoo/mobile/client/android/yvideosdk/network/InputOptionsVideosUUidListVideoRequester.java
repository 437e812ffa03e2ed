/*
 * Fetches with ads, in one request, the videos whose UUIDs the input options list. The constructor
 * hands every argument to the base requester. The fetch reads them back through the base's getters
 * and builds the request through the network util, using the widest screen width.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;
import com.yahoo.mobile.client.android.yvideosdk.util.ScreenDimensionUtils;

/**
 * Fetches the videos with ads whose UUIDs the input options list, in one request.
 */
class InputOptionsVideosUUidListVideoRequester extends InputOptionsVideosRequester {

    /**
     * The attempt number and both listeners are kept by the base and passed on unchanged to every
     * request built from them.
     */
    public InputOptionsVideosUUidListVideoRequester(final InputOptions inputOptions,
                                                    final NetworkInstrumentationListener networkInstrumentationListener,
                                                    int attemptNumber,
                                                    final VideoResponseListener videoResponseListener,
                                                    final OathVideoConfig options,
                                                    final YVideoNetworkUtil networkUtil) {
        super(inputOptions, networkInstrumentationListener, attemptNumber, videoResponseListener, options, networkUtil);
    }

    /** The request is returned unstarted; an empty list asks for no video. */
    @Override
    public YVideoFetchRequest getVideosFetchRequest() {
        // The input options go in twice: once for the UUID list and once whole.
        return getNetworkUtil().requestMultipleVideoWithAds(getInputOptions().getVideoUUidList(), getOptions(),
                ScreenDimensionUtils.getMaxScreenWidth(), getVideoResponseListener(),
                getNetworkInstrumentationListener(), getAttemptNumber(), getInputOptions());
    }
}
