/*
 * Chains two network steps through the inner RelatedVideoListener. The request returned by
 * getVideosFetchRequest reports its list to that inner listener, not to the caller. The listener
 * filters the list and, if anything is left, builds the with-ads request and starts it itself.
 * That second request is never returned. The caller's VideoResponseListener is reached only
 * through that second request, which also carries the attempt number.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import android.util.Log;

import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;
import com.yahoo.mobile.client.android.yvideosdk.util.ScreenDimensionUtils;
import com.yahoo.mobile.client.android.yvideosdk.util.YVideoListUtil;

import java.util.List;

/**
 * Requests the related videos for the given InputOptions and, once they arrive,
 * fetches those videos with ads.
 */
class InputOptionsRelatedVideoRequester extends InputOptionsVideosRequester {

    //region Private Static Variables

    private static final String TAG = InputOptionsRelatedVideoRequester.class.getSimpleName();
    /**
     * Defaults used by the shorter constructor: paging starts at offset 0 and asks for 20 related
     * videos.
     */
    private static int DEFAULT_START = 0;
    private static int DEFAULT_COUNT = 20;

    //endregion

    //region Private instance variable

    private int mStart;
    private int mCount;
    /**
     * Replaced on every getVideosFetchRequest call, so each related-videos request reports to a
     * new listener.
     */
    private RelatedVideoListener mVideoListener;

    //endregion

    public InputOptionsRelatedVideoRequester(final InputOptions inputOptions,
                                             final NetworkInstrumentationListener networkInstrumentationListener,
                                             int attemptNumber,
                                             final VideoResponseListener videoResponseListener,
                                             int start, int count,
                                             final OathVideoConfig options,
                                             final YVideoNetworkUtil networkUtil) {
        super(inputOptions, networkInstrumentationListener, attemptNumber, videoResponseListener, options, networkUtil);
        this.mStart = start;
        this.mCount = count;
    }
    public InputOptionsRelatedVideoRequester(final InputOptions inputOptions,
                                             final NetworkInstrumentationListener networkInstrumentationListener,
                                             int attemptNumber,
                                             final VideoResponseListener videoResponseListener,
                                             final OathVideoConfig options,
                                             final YVideoNetworkUtil networkUtil) {
        // Passes DEFAULT_START 0 and DEFAULT_COUNT 20, so the factory's default path asks for the
        // first twenty related videos.
        this(inputOptions, networkInstrumentationListener, attemptNumber, videoResponseListener, DEFAULT_START, DEFAULT_COUNT, options, networkUtil);
    }



    @Override
    public YVideoFetchRequest getVideosFetchRequest() {
        Log.d(TAG, "getVideosFetchRequest " + this);
        // The listener must exist before the request is built, because getRelatedVideosRequest
        // passes mVideoListener along; reversing these two steps would pass null on the first
        // call.
        initRelatedVideoListener();
        return getRelatedVideosRequest();
    }

    private void initRelatedVideoListener() {
        mVideoListener = new RelatedVideoListener();
    }

    private YVideoFetchRequest getRelatedVideosRequest() {
        // Only the inner listener is passed here, together with mStart, mCount and the maximum
        // screen width; the caller's listener is not.
        return getNetworkUtil(). requestRelatedVideos(getInputOptions(), getOptions(), ScreenDimensionUtils.getMaxScreenWidth(), mVideoListener, getNetworkInstrumentationListener(), mStart, mCount);
    }

    private void getVideosFetchRequestWithRelatedVideos(final List<YVideo> videos) {
        // If the list is empty, including after filtering, no second request is made and this
        // class never calls the caller's listener.
        if (!videos.isEmpty()) {
            Log.d(TAG, "getVideosFetchRequestWithRelatedVideos " + this);
            YVideoFetchRequest request = getNetworkUtil().requestMultipleVideoWithAdsWithRelatedVideoInstrumentation(videos, getOptions(), ScreenDimensionUtils.getMaxScreenWidth(), getVideoResponseListener(), getNetworkInstrumentationListener(), getAttemptNumber(), getInputOptions());
            // The network util may return null; then nothing is started and the caller gets no
            // response through this path.
            if (request != null) {
                request.start();
            }
        }
    }

    /**
     * Implements {@link VideoResponseListener} interface. Its handleVideos method is
     * called once the response has been parsed into a list of YVideo objects.
     */
    public class RelatedVideoListener implements VideoResponseListener {
        @Override
        public void handleVideos(List<YVideo> videos) {
            // The list goes through removeInvalidVideosFromList first; the same list object is
            // then passed on to the empty check and the with-ads request.
            YVideoListUtil.removeInvalidVideosFromList(videos);
            getVideosFetchRequestWithRelatedVideos(videos);
        }
    }
}
