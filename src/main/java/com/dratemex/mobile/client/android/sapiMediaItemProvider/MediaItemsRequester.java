package com.dratemex.mobile.client.android.sapiMediaItemProvider;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest;

/**
 * Abstract class which should be extended to build different implementations for requesting MediaItems
 */
abstract class MediaItemsRequester {
    /**
     * All three are fixed at construction and read by subclasses only through the package-private
     * getters below.
     */
    private final SapiMediaItem mMediaItem;
    private final VideoAPITelemetryListener mVideoAPITelemetryListener;
    private final MediaItemResponseListener mMediaItemResponseListener;

    /**
     * No argument is checked here. MediaItemUUidRequester tests the item for null itself.
     * RecommendedMediaItemsRequester passes it on to the network call unchecked.
     */
    public MediaItemsRequester(final SapiMediaItem mediaItem,
                               final VideoAPITelemetryListener videoAPITelemetryListener,
                               final MediaItemResponseListener mediaItemResponseListener) {
        mMediaItem = mediaItem;
        mVideoAPITelemetryListener = videoAPITelemetryListener;
        mMediaItemResponseListener = mediaItemResponseListener;
    }

    /**
     * Call the specific network requests to get the media items to be played
     * Depending on the use cases, respective network calls will return list of MediaItems to be played.
     * Implement the corresponding delegate getMediaItem call and
     * using the required listener on the same.
     * @return the request fetching the media items, or null if none is needed
     */
    public abstract SapiMediaItemRequest getMediaItemFetchRequest();

    SapiMediaItem getMediaItem() {
        return mMediaItem;
    }

    VideoAPITelemetryListener getVideoAPITelemetryListener() {
        return mVideoAPITelemetryListener;
    }

    MediaItemResponseListener getMediaItemResponseListener() {
        return mMediaItemResponseListener;
    }
}
