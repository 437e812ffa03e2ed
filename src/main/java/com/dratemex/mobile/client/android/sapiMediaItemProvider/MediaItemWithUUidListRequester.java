/*
 * Builds the network request that fetches, in one call and with ads, the media items whose uuids
 * are listed in the given item's identifier. The item and both listeners come from the
 * MediaItemsRequester base. The request also carries the maximum screen width from
 * ScreenDimensionUtils.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider;

import android.util.Log;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.ScreenDimensionUtils;

/**
 * Requests the MediaItems of the uuid list that the MediaItem's identifier holds, in one call.
 */
class MediaItemWithUUidListRequester extends MediaItemsRequester {
    private static final String TAG = MediaItemWithUUidListRequester.class.getSimpleName();

    public MediaItemWithUUidListRequester(final SapiMediaItem mediaItem,
                                          final VideoAPITelemetryListener videoAPITelemetryListener,
                                          final MediaItemResponseListener mediaItemResponseListener) {
        super(mediaItem, videoAPITelemetryListener, mediaItemResponseListener);
    }

    @Override
    public SapiMediaItemRequest getMediaItemFetchRequest() {
        Log.d(TAG, "getMediaItemFetchRequest " + this);
        final SapiMediaItem mediaItem = getMediaItem();
        // Without an item or an identifier there is no uuid list to ask for, so no request is
        // built and the caller gets null.
        if (mediaItem == null || mediaItem.getMediaItemIdentifier() == null) {
            return null;
        }
        // The response and the telemetry go to the two listeners held by the base requester.
        return MediaItemNetworkUtil.requestMultipleMediaItemsWithAds(mediaItem,
                mediaItem.getMediaItemIdentifier().getUuidList(),
                ScreenDimensionUtils.getMaxScreenWidth(),
                getVideoAPITelemetryListener(),
                getMediaItemResponseListener());
    }
}
