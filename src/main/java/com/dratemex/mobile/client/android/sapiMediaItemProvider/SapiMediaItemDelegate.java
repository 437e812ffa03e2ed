package com.dratemex.mobile.client.android.sapiMediaItemProvider;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.PingResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiRecommendationsConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest;

import java.util.List;

/**
 * A concrete implementation of MediaItemDelegate
 */

public class SapiMediaItemDelegate implements MediaItemDelegate<SapiMediaItem, SapiRecommendationsConfig, SapiMediaItemRequest> {
    /**
     * Request MediaItems using SAPI endpoint.
     *
     * @param videoAPITelemetryListener To track requests made to video APIs
     * @param mediaItem                 Holds information about the media
     * @param responseListener          Listener which handles response or any errors
     */
    @Override
    public SapiMediaItemRequest getMediaItem(final VideoAPITelemetryListener videoAPITelemetryListener,
                                             final SapiMediaItem mediaItem,
                                             final MediaItemResponseListener responseListener) {
        // The response listener is wrapped so items from the response get the caller's display
        // fields before the caller sees them. A request is started only if one is returned. Null
        // means the item was answered directly or could not be fetched, and null goes back to the
        // caller.
        SapiMediaItemRequest mediaItemFetchRequest = MediaItemRequesterFactory.getSapiMediaItemsRequester(mediaItem,
                videoAPITelemetryListener,
                createSapiResponseTransformListener(mediaItem, responseListener)).getMediaItemFetchRequest();
                if(mediaItemFetchRequest != null) {
                    mediaItemFetchRequest.start();
                }
        return mediaItemFetchRequest;
    }

    /**
     * get recommended media items using SAPI endpoint.
     *
     * @param videoAPITelemetryListener To track requests made to video APIs
     * @param baseMediaItem             Holds information about the currently playing media
     * @param responseListener          Listener which handles response or any errors
     * @param recommendationsConfig     Base class for configuration that requires to handle recommended media items.
     */
    @Override
    public SapiMediaItemRequest getRecommendedMediaItems(final VideoAPITelemetryListener videoAPITelemetryListener,
                                             final SapiMediaItem baseMediaItem,
                                             final MediaItemResponseListener responseListener,
                                             final SapiRecommendationsConfig recommendationsConfig) {
        // recommendationsConfig is dereferenced without a check, so it must not be null. The
        // request started here is only the recommendations fetch. The combined fetch is started
        // later by the requester's own listener.
        SapiMediaItemRequest recommendedMediaItemsRequest = MediaItemRequesterFactory.getSapiMediaItemRecommendedMediaItemsRequester(
                baseMediaItem,
                videoAPITelemetryListener,
                createSapiResponseTransformListener(baseMediaItem, responseListener),
                recommendationsConfig.getStart(), recommendationsConfig.getCount()).getMediaItemFetchRequest();
        if(recommendedMediaItemsRequest != null) {
            recommendedMediaItemsRequest.start();
        }
        return recommendedMediaItemsRequest;
    }

    /**
     * @param startPlay          long value
     * @param stopPlay           long value
     * @param baseMediaItem      Holds information about the media
     * @param pingResponseListener Listener which handles response or any errors
     */
    @Override
    public void getPingInformation(long startPlay, long stopPlay, SapiMediaItem baseMediaItem,
                                   PingResponseListener pingResponseListener) {
        // No ping data is produced. A non-null listener is always answered with null; the play
        // times and item are ignored.
        if (pingResponseListener != null) {
            pingResponseListener.onPing(null);
        }
    }

    /**
     * Checks if the passed mediaItem is based on Id for supporting recommendations
     *
     * @param mediaItem : Sapi media item, may be null
     * @return true, if the mediaItem is based on ID
     */
    private boolean mediaItemBasedOnId(final SapiMediaItem mediaItem) {
        return (mediaItem != null && mediaItem.getMediaItemIdentifier() != null
                && mediaItem.getMediaItemIdentifier().getId() != null);
    }

    private MediaItemResponseListener createSapiResponseTransformListener(final SapiMediaItem currentMediaItem, final MediaItemResponseListener listener) {

        return new MediaItemResponseListener() {
            @Override
            public void onMediaItemsAvailable(final List mediaItems) {
                // Entries that are not SapiMediaItem pass through untouched. mediaItems must not
                // be null, since it is iterated before forwarding.
                for (Object item : mediaItems) {
                    if (item instanceof SapiMediaItem) {
                        SapiMediaItem sapiResponseMediaItem = (SapiMediaItem) item;
                        updateMediaItemWithRequriedInfo(currentMediaItem, sapiResponseMediaItem);
                    }
                }
                // The same list is forwarded, with its items updated in place.
                listener.onMediaItemsAvailable(mediaItems);
            }
        };
    }

    /**
     * Copies params set on userMediaItem (location, experience, vertical, mime type, aspect ratio)
     * to sapiResponseMediaItem.
     */
    private void updateMediaItemWithRequriedInfo(final SapiMediaItem userMediaItem,
                                                 final SapiMediaItem sapiResponseMediaItem) {

        // An item returned as itself, as MediaItemUUidRequester does, equals the caller's item and
        // is skipped. Copying would only write its own values back.
        if (userMediaItem == null || sapiResponseMediaItem == null || userMediaItem.equals(sapiResponseMediaItem)) {
            return;
        }
        // These caller-set values overwrite whatever the response held, including nulls.
        sapiResponseMediaItem.setLocation(userMediaItem.getLocation());
        sapiResponseMediaItem.setExperienceName(userMediaItem.getExperienceName());
        sapiResponseMediaItem.setExperienceType(userMediaItem.getExperienceType());
        sapiResponseMediaItem.setVertical(userMediaItem.isVertical());
        sapiResponseMediaItem.setMimeType(userMediaItem.getMimeType());
        sapiResponseMediaItem.setAspectRatio(userMediaItem.getAspectRatio());
    }


    @Override
    public boolean isRecommendationSupported() {
        return true;
    }
}
