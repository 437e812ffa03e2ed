/*
 * Builds a YVideo list from the YVideoMetadata entries already held in the InputOptions and hands
 * it to the caller's VideoResponseListener synchronously. getVideosFetchRequest always returns
 * null, because no request is built.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import android.util.Log;

import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.yahoo.mobile.client.android.yvideosdk.YVideoMetadata;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;

import java.util.ArrayList;
import java.util.List;

class InputOptionsVideosMetadataListRequester extends InputOptionsVideosRequester {

    private static final String TAG = InputOptionsVideosMetadataListRequester.class.getSimpleName();

    public InputOptionsVideosMetadataListRequester(final InputOptions inputOptions,
                                                   final NetworkInstrumentationListener networkInstrumentationListener,
                                                   int attemptNumber,
                                                   final VideoResponseListener videoResponseListener,
                                                   final OathVideoConfig options,
                                                   final YVideoNetworkUtil networkUtil) {
        super(inputOptions, networkInstrumentationListener, attemptNumber, videoResponseListener, options, networkUtil);
    }

    @Override
    public YVideoFetchRequest getVideosFetchRequest() {
        Log.d(TAG, "getVideosFetchRequest "+this);
        List<YVideo> yVideos = new ArrayList<>();
        // An empty metadata list produces no callback at all. A non-empty list whose entries all
        // fail the filter still calls handleVideos, with an empty list.
        if (!getInputOptions().getVideoMetadataList().isEmpty()) {
            for (YVideoMetadata metadata : getInputOptions().getVideoMetadataList()) {
                // An entry is kept only if it has video info, is not an error and has a streaming
                // URL. For example, three entries where one has a null streaming URL yield two
                // videos.
                if ((metadata.getVideoInfo() != null) && (!metadata.isError()) && (metadata.getStreamingUrl() != null)) {
                    yVideos.add(metadata.getVideoInfo().getYVideo());
                }
            }
            getVideoResponseListener().handleVideos(yVideos);
        }
        return null;
    }
}
