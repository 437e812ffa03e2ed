package com.dratemex.mobile.client.android.mediaitemprovider.api;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.RecommendationsConfig;

/**
 * Resolves media items from a provider's video API: the item itself, its recommendations and, for
 * live streams, the ping information.
 */
public interface MediaItemDelegate<M extends MediaItem, C extends RecommendationsConfig, R extends MediaItemRequest> {

    R getMediaItem(VideoAPITelemetryListener videoAPITelemetryListener, M mediaItem,
                   MediaItemResponseListener mediaItemResponseListener);

    R getRecommendedMediaItems(VideoAPITelemetryListener videoAPITelemetryListener, M mediaItem,
                               MediaItemResponseListener mediaItemResponseListener, C recommendationsConfig);

    void getPingInformation(long position, long duration, M mediaItem, PingResponseListener pingResponseListener);

    boolean isRecommendationSupported();
}
