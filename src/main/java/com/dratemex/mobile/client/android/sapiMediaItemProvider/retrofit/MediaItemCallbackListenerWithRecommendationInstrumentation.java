/*
 * Handles a media item response for a batch of items that were known before the request, and
 * re-attaches playlist data from those items to the freshly fetched ones. The constructor indexes
 * the original items by identifier id. response() sends telemetry, parses the body, reports
 * invalid items and asks updateMediaItemListWithPlaylistInfo for rebuilt items. The listener
 * receives the rebuilt list when at least one item matched, and otherwise the parsed list as it
 * came. On a non-2xx code only telemetry is sent and the listener is not called.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMetaData;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiSource;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems.SapiMediaItemResponse;

import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaItemCallbackListenerWithRecommendationInstrumentation extends CallbackListener<SapiMediaItemResponse> {

    protected SapiMediaItemResponse mSapiMediaItemResponse;
    /**
     * Original items keyed by their identifier id; stays null when the given original list was
     * null or empty.
     */
    protected Map<String, SapiMediaItem> mOriginalMetadataMap;

    public MediaItemCallbackListenerWithRecommendationInstrumentation (SapiMediaItem sapiMediaItem,
                                                                       VideoAPITelemetryListener videoAPITelemetryListener,
                                                                       MediaItemResponseListener mediaItemResponseListener,
                                                                       String url,
                                                                       List<SapiMediaItem> originalMediaItemList
                                                                       ) {
        super(sapiMediaItem, videoAPITelemetryListener, mediaItemResponseListener, url);

        // Items that are null or have no identifier are skipped. When two originals share an id,
        // HashMap.put keeps the later one, so its playlist data is the one used.
        if (originalMediaItemList != null && !originalMediaItemList.isEmpty()) {
            mOriginalMetadataMap = new HashMap<>();
            for (int idx = 0; idx < originalMediaItemList.size(); idx++) {
                if (originalMediaItemList.get(idx)!= null
                        && originalMediaItemList.get(idx).getMediaItemIdentifier() != null) {
                    mOriginalMetadataMap.put(originalMediaItemList.get(idx).getMediaItemIdentifier().getId(),
                            originalMediaItemList.get(idx));
                }
            }
        }
    }

    @Override
    public void response(Call<SapiMediaItemResponse> call, Response<SapiMediaItemResponse> response) {
        super.response(call, response);
        if (response.isSuccessful()) {
            mSapiMediaItemResponse = response.body();
            // Telemetry goes out before parsing and without a media item, so it is sent even when
            // the parsed list turns out empty; a null body gives a null instrument string.
            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(),
                    mSapiMediaItemResponse != null ? mSapiMediaItemResponse.getInstrumentString() : null);
            List<SapiMediaItem> sapiMediaItemList = mSapiMediaItemResponse != null
                    ? mSapiMediaItemResponse.getMediaItemList(null, getConfig()) : new ArrayList<SapiMediaItem>();
            logInvalidSapiMediaItemsFromList(sapiMediaItemList);
            List<SapiMediaItem> propagatedMetadataList =
                    updateMediaItemListWithPlaylistInfo(sapiMediaItemList);
            // Worked example: fetched [A, B, C] with originals for A and C delivers the rebuilt
            // [A', C'] and drops B. With no matches the rebuilt list is empty, so [A, B, C] is
            // delivered as parsed.
            if (propagatedMetadataList != null && !propagatedMetadataList.isEmpty()) {
                getMediaItemResponseListener().onMediaItemsAvailable(propagatedMetadataList);
            } else {
                getMediaItemResponseListener().onMediaItemsAvailable(sapiMediaItemList);
            }


        } else {
            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(), null);
        }

    }

    /**
     * Returns a new list, never null, with one rebuilt item for each fetched item whose identifier
     * id is in the map, kept in fetched order; unmatched items are left out. With no map, or an
     * empty one, the result is empty. The argument must not be null when the map has entries,
     * because its size() is read.
     */
    List<SapiMediaItem> updateMediaItemListWithPlaylistInfo (List<SapiMediaItem> sapiMediaItemList) {
        List<SapiMediaItem> propagatedMetadataList = new ArrayList<>();
        if (mOriginalMetadataMap != null && !mOriginalMetadataMap.isEmpty()) {
            for (int idx = 0; idx < sapiMediaItemList.size(); idx++) {
                SapiMediaItem sapiMediaItem = sapiMediaItemList.get(idx);
                if (sapiMediaItem != null && sapiMediaItem.getMediaItemIdentifier() != null) {
                    // Looks up by identifier id, the same key the constructor used.
                    SapiMediaItem originalItem = mOriginalMetadataMap.get(sapiMediaItem.getMediaItemIdentifier().getId());
                    if (originalItem != null) {
                        // clone fetched item
                        SapiMetaData sapiMetaData = null;
                        if (sapiMediaItem != null) {
                            if(sapiMediaItem.getMetaData() != null) {
                                SapiMetaData metaDataInstrument = sapiMediaItem.getMetaData();
                                // Metadata is rebuilt through the builder from the fetched item's
                                // getters, not from the original item.
                                sapiMetaData = SapiMetaData.builder()
                                        .articleUrl(metaDataInstrument.getArticleUrl())
                                        .title(metaDataInstrument.getTitle())
                                        .description(metaDataInstrument.getDescription())
                                        .thumbnailUrl(metaDataInstrument.getThumbnailUrl())
                                        .posterUrl(metaDataInstrument.getThumbnailUrl())
                                        .publishTime(metaDataInstrument.getPublishTime())
                                        .featuredArtistList(metaDataInstrument.getFeaturedArtistList())
                                        .directorList(metaDataInstrument.getDirectorList())
                                        .mainArtistList(metaDataInstrument.getMainArtistList())
                                        .labelList(metaDataInstrument.getLabelList())
                                        .showName(metaDataInstrument.getShowName())
                                        .providerId(metaDataInstrument.getProviderId())
                                        .providerName(metaDataInstrument.getProviderName())
                                        .duration(metaDataInstrument.getDuration())
                                        // this later posterUrl call replaces the thumbnail value set above
                                        .posterUrl(metaDataInstrument.getPosterUrl())
                                        .viewCount(metaDataInstrument.getViewCount())
                                        .videoSegmentTitlesMap(metaDataInstrument.getVideoSegmentTitlesMap())
                                        .build();
                            }
                        }
                        SapiSource sapiSource = null;
                        if (sapiMediaItem.getSource() != null) {
                            SapiSource source = sapiMediaItem.getSource();
                            sapiSource = SapiSource.builder()
                                    .streamingUrl(SapiSource.getValidStreamingUrl(source.getStreamingUrl()))
                                    .sourceItemList(source.getSourceItemList())
                                    .manifest(source.getManifest())
                                    .contentType(source.getContentType())
                                    .build();
                        }
                        SapiMediaItemIdentifier sapiMediaItemIdentifier = null;
                        if (sapiMediaItem.getMediaItemIdentifier() != null) {
                            SapiMediaItemIdentifier sapiMediaItemIdentifierOriginal = sapiMediaItem.getMediaItemIdentifier();
                            // The rebuilt identifier is given only the fetched id.
                            sapiMediaItemIdentifier = SapiMediaItemIdentifier.builder()
                                    .id(sapiMediaItemIdentifierOriginal.getId())
                                    .build();
                        }


                        // Most values come from the fetched item; only playlist id, playlist
                        // instrumentation, finance tickers and tags come from the original. Values
                        // not set here stay as a new SapiMediaItem leaves them.
                        SapiMediaItem propagatedItem = new SapiMediaItem();
                        propagatedItem.setStatusCode(sapiMediaItem.getStatusCode());
                        propagatedItem.setStatusMessage(sapiMediaItem.getStatusMessage());
                        propagatedItem.setSegments(sapiMediaItem.getSegments());
                        // Null when the fetched item has no metadata; source and identifier follow
                        // the same rule.
                        propagatedItem.setMetaData(sapiMetaData);
                        propagatedItem.setCdn(sapiMediaItem.getCdn());
                        propagatedItem.setId(sapiMediaItem.getId());
                        propagatedItem.setMidrollAdoptDur(sapiMediaItem.getMidrollAdoptDur());
                        propagatedItem.setLmsId(sapiMediaItem.getLmsId());
                        propagatedItem.setIsrc(sapiMediaItem.getIsrc());
                        propagatedItem.setMmActivityId(sapiMediaItem.getMmActivityId());
                        propagatedItem.setType(sapiMediaItem.getType());
                        propagatedItem.setSpaceId(sapiMediaItem.getSpaceId());
                        propagatedItem.setYvapAdBreaks(sapiMediaItem.getYvapAdBreaks());
                        propagatedItem.setYvapAdResponse(sapiMediaItem.getYvapAdResponse());
                        propagatedItem.setIsCastable(sapiMediaItem.getIsCastable());
                        propagatedItem.setNielsenBeacons(sapiMediaItem.getNielsenBeacons());
                        // The fetched item's own values for these four are never used, even when
                        // the original returns null for them.
                        propagatedItem.setPlaylistId(originalItem.getPlaylistId());
                        propagatedItem.setPlaylistInstrumentation(originalItem.getPlaylistInstrumentation());
                        propagatedItem.setFinanceTickers(originalItem.getFinanceTickers());
                        propagatedItem.setTags(originalItem.getTags());
                        propagatedItem.setWidth(sapiMediaItem.getWidth());
                        propagatedItem.setHeight(sapiMediaItem.getHeight());
                        propagatedItem.setSource(sapiSource);
                        propagatedItem.setVrm(sapiMediaItem.getVrm());
                        propagatedItem.setAdsDelegate(sapiMediaItem.getAdsDelegate());
                        propagatedItem.setYvapAdResponse(sapiMediaItem.getYvapAdResponse());
                        propagatedItem.setYvapAdBreaks(sapiMediaItem.getYvapAdBreaks());
                        propagatedItem.setWifiAllowed(sapiMediaItem.isWifiAllowed());
                        propagatedItem.setMediaItemIdentifier(sapiMediaItemIdentifier);
                        propagatedItem.setLiveScrubbingAllowed(sapiMediaItem.isLiveScrubbingAllowed());
                        propagatedItem.setEventStart(sapiMediaItem.getEventStart());
                        propagatedItem.setEventEnd(sapiMediaItem.getEventEnd());

                        propagatedMetadataList.add(propagatedItem);
                    }
                }
            }
        }
        return propagatedMetadataList;
    }
}
