/*
 * Delegate for DefaultMediaItem that fetches nothing: getMediaItem hands the item straight back,
 * recommendations come back empty, and ping requests get no answer. Both list callbacks run
 * synchronously on the calling thread before the method returns. Each request method returns null,
 * so there is no request to cancel.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.base;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemRequest;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.PingResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.RecommendationsConfig;

import java.util.Collections;

/**
 * The delegate of a media item played by URL: there is nothing to fetch, so the item is its own
 * answer, and it has no recommendations and no pings.
 */
public class DefaultMediaItemDelegate implements MediaItemDelegate<DefaultMediaItem, RecommendationsConfig, MediaItemRequest> {

    @Override
    public MediaItemRequest getMediaItem(VideoAPITelemetryListener videoAPITelemetryListener, DefaultMediaItem mediaItem,
                                         MediaItemResponseListener mediaItemResponseListener) {
        // The listener is called before the null return. A caller that stores the returned request
        // after the call therefore sees the response first. A null listener throws.
        mediaItemResponseListener.onMediaItemsAvailable(Collections.singletonList(mediaItem));
        return null;
    }

    @Override
    public MediaItemRequest getRecommendedMediaItems(VideoAPITelemetryListener videoAPITelemetryListener, DefaultMediaItem mediaItem,
                                                     MediaItemResponseListener mediaItemResponseListener, RecommendationsConfig recommendationsConfig) {
        mediaItemResponseListener.onMediaItemsAvailable(Collections.emptyList());
        return null;
    }

    /**
     * The listener is never called, not even with null, so a caller waiting on onPing gets no
     * answer.
     */
    @Override
    public void getPingInformation(long position, long duration, DefaultMediaItem mediaItem, PingResponseListener pingResponseListener) {
    }

    @Override
    public boolean isRecommendationSupported() {
        return false;
    }
}
