/*
 * Fetches playable recommendations in two chained requests. The first asks for items recommended
 * for the base item within a start/count window and reports to an inner listener. That listener
 * filters the results and, if any remain, builds and starts a second request that loads those
 * items with ads and reports to the original response listener. Only the first request is returned
 * to the caller, unstarted; the second is started here because nothing else ever receives it.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider;

import android.util.Log;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.SapiMediaItemsListUtil;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.ScreenDimensionUtils;

import java.util.List;

class RecommendedMediaItemsRequester extends MediaItemsRequester {
    private static final String TAG = RecommendedMediaItemsRequester.class.getSimpleName();
    /**
     * Defaults used by the three-argument constructor, giving a window of 20 items from position
     * 0.
     */
    private static int DEFAULT_START = 0;
    private static int DEFAULT_COUNT = 20;
    /**
     * Window bounds passed unchanged to the recommendation request.
     */
    private int mStart;
    private int mCount;

    /**
     * Replaced by a fresh listener on every getMediaItemFetchRequest call.
     * getRecommendedMediaItemsRequest reads it, so it must be set first or the request would carry
     * null.
     */
    private RecommendedMediaItemsListener mMediaItemListener;

    public RecommendedMediaItemsRequester(final SapiMediaItem mediaItem,
                           final VideoAPITelemetryListener videoAPITelemetryListener,
                           final MediaItemResponseListener mediaItemResponseListener,
                           int start,
                           int count) {
        super(mediaItem, videoAPITelemetryListener, mediaItemResponseListener);
        mStart = start;
        mCount = count;
    }

    /**
     * Equivalent to passing start 0 and count 20.
     */
    public RecommendedMediaItemsRequester(final SapiMediaItem mediaItem,
                                          final VideoAPITelemetryListener videoAPITelemetryListener,
                                          final MediaItemResponseListener mediaItemResponseListener) {
        this(mediaItem, videoAPITelemetryListener, mediaItemResponseListener, DEFAULT_START, DEFAULT_COUNT);
    }

    @Override
    public SapiMediaItemRequest getMediaItemFetchRequest() {
        Log.d(TAG, "getMediaItemFetchRequest " + this);
        // register listener before you fetch recommended media items
        initRecommendedMediaItemsListener();
        // call the recommended media api, and the required callback will fetch once the data is available
        return getRecommendedMediaItemsRequest();
    }

    /**
     * The first stage: results go to mMediaItemListener, not to the caller's response listener.
     */
    private SapiMediaItemRequest getRecommendedMediaItemsRequest() {
        return MediaItemNetworkUtil.requestRecommendedMediaItems(getMediaItem(),
                ScreenDimensionUtils.getMaxScreenWidth(),
                getVideoAPITelemetryListener(),
                mMediaItemListener,
                mStart,
                mCount);
    }

    /**
     * The second stage. If the list is empty, including when filtering removed every item, no
     * request is made and the original response listener is never called.
     */
    private void getSapiMediaItemFetchRequestWithRecommendedMediaItems(final List<SapiMediaItem> recommendationMediaItems) {
        if (!recommendationMediaItems.isEmpty()) {
            Log.d(TAG, "getSapiMediaItemFetchRequestWithRecommendedMediaItems " + this);
            final SapiMediaItemRequest sapiMediaItemRequest = MediaItemNetworkUtil
                    .requestMultipleMediaItemsWithAdsAndRecommendedMediaItemsInstrumentation(
                            getMediaItem(),
                            recommendationMediaItems,
                            ScreenDimensionUtils.getMaxScreenWidth(),
                            getVideoAPITelemetryListener(),
                            getMediaItemResponseListener());

            // A null request means there is nothing to start.
            if(sapiMediaItemRequest != null) {
                sapiMediaItemRequest.start();
            }
        }
    }

    private void initRecommendedMediaItemsListener() {
        mMediaItemListener = new RecommendedMediaItemsListener();
    }

    /**
     * A non-static inner class, so it can call the enclosing requester's private second-stage
     * method.
     */
    public class RecommendedMediaItemsListener implements MediaItemResponseListener<SapiMediaItem> {

        @Override
        public void onMediaItemsAvailable(final List<SapiMediaItem> recommendationMediaItems) {
            // The filter's result is not kept, so only changes it makes to this same list reach
            // the next step.
            SapiMediaItemsListUtil.removeInvalidSapiMediaItemsFromList(recommendationMediaItems);
            getSapiMediaItemFetchRequestWithRecommendedMediaItems(recommendationMediaItems);
        }
    }
}
