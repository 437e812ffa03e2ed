/*
 * Chooses which requester type serves a media item, based on its identifier, and builds a paged
 * recommendations requester on demand. A null identifier yields no requester; otherwise a uuid
 * list wins first, then a channel id or name, then a plain id-based request.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;

/* package */
class MediaItemRequesterFactory {

    /* package */ static MediaItemsRequester getSapiMediaItemsRequester(SapiMediaItem reqMediaItem,
                                                                VideoAPITelemetryListener videoAPITelemetryListener,
                                                                MediaItemResponseListener mediaItemResponseListener) {
        // Returns null instead of a requester, so callers have to check the result before use.
        if (reqMediaItem.getMediaItemIdentifier() == null) {
            return null;
        }

        // Branch order matters: an identifier with both a uuid list and a channel gets the list
        // requester, and any non-null list counts, even an empty one.
        if (reqMediaItem.getMediaItemIdentifier().getUuidList() != null) {
            return new MediaItemWithUUidListRequester(reqMediaItem,
                    videoAPITelemetryListener,
                    mediaItemResponseListener);
        } else if(reqMediaItem.getMediaItemIdentifier().getChannelId() != null || reqMediaItem.getMediaItemIdentifier().getChannelName() != null) {
            // The channel branch uses the constructor without paging arguments.
            return new RecommendedMediaItemsRequester(reqMediaItem, videoAPITelemetryListener, mediaItemResponseListener);
        } else  {
            // Fallback when there is no uuid list and neither channel field is set.
            return new MediaItemUUidRequester(reqMediaItem,
                    videoAPITelemetryListener,
                    mediaItemResponseListener);
        }
    }

    /* package */ static RecommendedMediaItemsRequester getSapiMediaItemRecommendedMediaItemsRequester(final SapiMediaItem sapiMediaItem,
                                                                                                      final VideoAPITelemetryListener videoAPITelemetryListener,
                                                                                                      final MediaItemResponseListener mediaItemResponseListener,
                                                                                                      final int startIndex,
                                                                                                      final int itemsCountNeeded) {
        // Same requester type as the channel branch, but with an explicit start index and item
        // count.
        return new RecommendedMediaItemsRequester(sapiMediaItem, videoAPITelemetryListener, mediaItemResponseListener, startIndex, itemsCountNeeded);
    }
}
