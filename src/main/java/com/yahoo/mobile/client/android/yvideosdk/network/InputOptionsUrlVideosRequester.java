/*
 * Turns the direct video URL and MIME type in the InputOptions into a one-element YVideo list and
 * gives it to the caller's VideoResponseListener, without building any fetch request.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import android.util.Log;

import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;

import java.util.ArrayList;
import java.util.List;

class InputOptionsUrlVideosRequester extends InputOptionsVideosRequester {

    private static final String TAG = InputOptionsUrlVideosRequester.class.getSimpleName();

    public InputOptionsUrlVideosRequester(final InputOptions inputOptions,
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
        // The factory selects this class only when getVideoUrl is non-empty; the MIME type is not
        // checked here.
        YVideoInfo videoInfo = YVideoInfo.fromUrl(getInputOptions().getVideoUrl(), getInputOptions().getMimeType());
        List<YVideo> videos = new ArrayList<>();
        videos.add(videoInfo.getYVideo());
        // The listener runs synchronously before getVideosFetchRequest returns, so the null
        // returned afterwards means the videos were already delivered, not that something failed.
        getVideoResponseListener().handleVideos(videos);
        return null;
    }
}
