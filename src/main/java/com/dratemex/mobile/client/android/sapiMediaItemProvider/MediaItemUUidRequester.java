/*
 * Resolves one supplied media item into something playable: an item that already carries a source
 * and no live state is handed straight back through the response listener, while an item with an
 * id gets a single-item network request with ads. The request is only built here, not started;
 * callers such as SapiMediaItemDelegate start it when it is non-null.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider;

import android.text.TextUtils;
import android.util.Log;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.ScreenDimensionUtils;

import java.util.Collections;

/**
 * Request MediaItem when only MediaItemUid is present.
 */

class MediaItemUUidRequester extends MediaItemsRequester {
    private static final String TAG = MediaItemUUidRequester.class.getSimpleName();

    public MediaItemUUidRequester(final SapiMediaItem mediaItem,
                                  final VideoAPITelemetryListener videoAPITelemetryListener,
                                  final MediaItemResponseListener mediaItemResponseListener) {
        super(mediaItem, videoAPITelemetryListener, mediaItemResponseListener);
    }

    @Override
    public SapiMediaItemRequest getMediaItemFetchRequest() {
        Log.d(TAG, "getMediaItemFetchRequest " + this);
        final SapiMediaItem updatedMediaItem = getMediaItem();
        // A missing item yields null, and the listener is never called.
        if (updatedMediaItem == null) return null;

        // A sourced item with an empty or null live state counts as ready. It is delivered at
        // once, and null tells the caller there is nothing to start. A live item that has a source
        // still falls through to the id-based fetch.
        if (updatedMediaItem.getSource() != null && TextUtils.isEmpty(updatedMediaItem.getLiveState())) {
            getMediaItemResponseListener().onMediaItemsAvailable(Collections.singletonList(updatedMediaItem));
            return null;
        }

        // Both the identifier and its id must be present; otherwise null is returned and the
        // listener is never notified.
        if (updatedMediaItem.getMediaItemIdentifier() != null && updatedMediaItem
                .getMediaItemIdentifier().getId() != null) {
            return MediaItemNetworkUtil.requestSingleSapiMediaItemWithAds(updatedMediaItem,
                    ScreenDimensionUtils.getMaxScreenWidth(),
                    getVideoAPITelemetryListener(),
                    getMediaItemResponseListener());
        }

        return null;
    }
}
