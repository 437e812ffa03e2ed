/*
 * Converts between caller input options, the media-item types of the media provider library, and
 * the YVideo model used by the video SDK. getMediaItem turns InputOptions into either a
 * SapiMediaItem, which is looked up by ID, or a DefaultMediaItem, which plays a direct URL.
 * getYVideoFromSapiMediaItem and getSapiMediaItemFromYVideo map fields in both directions, and
 * getVideoFromDefaultMediaItem covers the URL case. Private helpers convert marker lists and HLS
 * media-playlist caches between list and map shapes, and the two mime-type methods translate
 * between the codes 0–3 and their names. Every method is static and no state is kept; the four
 * converters return null for null input.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import android.text.TextUtils;

import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultMediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItemIdentifier;
import com.yahoo.mobile.client.android.yvideosdk.data.MarkerMetadata;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMetaData;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiSource;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiSourceItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiStream;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SapiMediaItemToYVideoAdapterUtil {

    /**
     * Builds the media item that playback resolves. A null or empty video URL selects lookup by
     * UUID, channel and UUID list. Any non-empty URL takes precedence over those fields and yields
     * a DefaultMediaItem built from the URL and an empty string. For example, options carrying
     * both a UUID and a URL play the URL.
     */
    public static MediaItem getMediaItem(InputOptions inputOptions) {
        if (inputOptions != null) {
            MediaItem mediaItem;
            if (TextUtils.isEmpty(inputOptions.getVideoUrl())) {
                //SAPI Video Playback
                SapiMediaItemIdentifier mediaItemIdentifier = SapiMediaItemIdentifier.builder()
                        .id(inputOptions.getVideoUUid())
                        .channelName(inputOptions.getChannelAlias())
                        .channelId(inputOptions.getChannelId())
                        .uuidList(inputOptions.getVideoUUidList())
                        .adDebug(inputOptions.getAdDebug())
                        .build();
                SapiMediaItem sapiMediaItem = new SapiMediaItem();
                sapiMediaItem.setExperienceName(inputOptions.getExperienceName());
                sapiMediaItem.setExperienceType(inputOptions.getExperienceType());
                sapiMediaItem.setVertical(inputOptions.getIsVertical());
                sapiMediaItem.setAspectRatio(inputOptions.getAspectRatio());
                // The integer code goes through getMimeTypeFromInt, so a code outside 0–3 stores a
                // null mime type on the item.
                sapiMediaItem.setMimeType(getMimeTypeFromInt(inputOptions.getMimeType()));
                sapiMediaItem.setPosterUrl(inputOptions.getPosterUrl());
                sapiMediaItem.setMediaItemIdentifier(mediaItemIdentifier);
                sapiMediaItem.setLocation(inputOptions.getLocation());
                sapiMediaItem.setCustomOptionsMap(inputOptions.getCustomOptions());
                sapiMediaItem.setNetworkHeaders(inputOptions.getNetworkHeaders());
                // Request ID and paId are set only when instrumentation options exist; otherwise
                // they keep the values of a new SapiMediaItem.
                if (inputOptions.getInstrumentationParamOptions() != null) {
                    sapiMediaItem.setRequestId(inputOptions.getInstrumentationParamOptions().getRequestId());
                    sapiMediaItem.setPaId(inputOptions.getInstrumentationParamOptions().getPaId());
                }
                // Metadata is attached here only to carry segment titles; without a titles map,
                // the item keeps whatever metadata a new SapiMediaItem starts with.
                if (inputOptions.getVideoSegmentTitlesMap() != null) {
                    SapiMetaData metaData = SapiMetaData.builder()
                            .videoSegmentTitlesMap(inputOptions.getVideoSegmentTitlesMap())
                            .build();
                    sapiMediaItem.setMetaData(metaData);
                }
                mediaItem = sapiMediaItem;
            } else {
                //Playback by URL
                mediaItem = new DefaultMediaItem(inputOptions.getVideoUrl(), "");
            }
            return mediaItem;
        } else {
            return null;
        }
    }

    /*
     * Creates a copy of what the SapiMediaItem is actually based on
     */
    public static SapiMediaItem getMediaItemCopy(SapiMediaItem sapiMediaItem) {

        // Only the fields set below carry over. Request ID, paId, custom options, status code,
        // source, segments and the other response fields keep the values of a new instance. The
        // argument is dereferenced directly, so it must not be null.
        SapiMediaItem sapiMediaItemCopy = new SapiMediaItem();
        sapiMediaItemCopy.setMediaItemIdentifier(sapiMediaItem.getMediaItemIdentifier());
        sapiMediaItemCopy.setExperienceType(sapiMediaItem.getExperienceType());
        sapiMediaItemCopy.setExperienceName(sapiMediaItem.getExperienceName());
        sapiMediaItemCopy.setLocation(sapiMediaItem.getLocation());
        sapiMediaItemCopy.setVertical(sapiMediaItem.isVertical());
        sapiMediaItemCopy.setAspectRatio(sapiMediaItem.getAspectRatio());
        sapiMediaItemCopy.setMimeType(sapiMediaItem.getMimeType());
        sapiMediaItemCopy.setPosterUrl(sapiMediaItem.getPosterUrl());
        sapiMediaItemCopy.setNetworkHeaders(sapiMediaItem.getNetworkHeaders());
        sapiMediaItemCopy.setMetaData(sapiMediaItem.getMetaData());
        sapiMediaItemCopy.setLiveScrubbingAllowed(sapiMediaItem.isLiveScrubbingAllowed());
        sapiMediaItemCopy.setEventStart(sapiMediaItem.getEventStart());
        sapiMediaItemCopy.setEventEnd(sapiMediaItem.getEventEnd());
        return sapiMediaItemCopy;
    }

    /**
     * Maps a mime-type name to the code read by getMimeTypeFromInt, and is its inverse for the
     * four known names: "mpd" gives 3, and 3 gives "mpd" back. The switch matches exact,
     * case-sensitive strings, so "MP4" or "dash" falls back to 1.
     */
    public static int getMimeTypeFromString(String mimeType) {
        // Empty or unrecognised types fall back to HLS
        int mimeTypeInt = 1;
        if (!TextUtils.isEmpty(mimeType)) {
            switch (mimeType) {
                case "mp4":
                    mimeTypeInt = 0;
                    break;
                case "hls":
                    mimeTypeInt = 1;
                    break;
                case "hls-fmp4":
                    mimeTypeInt = 2;
                    break;
                case "mpd":
                    mimeTypeInt = 3;
                    break;
            }
        }
        return mimeTypeInt;
    }

    /**
     * Creates a new marker for each input from its start time, color and expand-action label. Null
     * or empty input returns null rather than an empty list, so the built YVideo can carry null
     * segments.
     */
    private static List<com.yahoo.mobile.client.android.yvideosdk.data.MarkerMetadata> getYVideoMarkerMetadata(List<MarkerMetadata> sapiMarkers) {
        List<com.yahoo.mobile.client.android.yvideosdk.data.MarkerMetadata> yVideoMarkers = null;
        if (sapiMarkers != null && !sapiMarkers.isEmpty()) {
            yVideoMarkers = new ArrayList<>();
            for (MarkerMetadata marker : sapiMarkers) {
                yVideoMarkers.add(new com.yahoo.mobile.client.android.yvideosdk.data.MarkerMetadata(marker.getStartTime(), marker.getColor(), marker.getExpandActionLabel()));
            }
        }
        return yVideoMarkers;
    }

    /**
     * Performs the same per-marker rebuild as getYVideoMarkerMetadata, for the list set on a
     * SapiMediaItem. Null or empty input again gives null.
     */
    private static List<MarkerMetadata> getSapiMediaItemMarkerMetadata(List<com.yahoo.mobile.client.android.yvideosdk.data.MarkerMetadata> yVideoMarkers) {
        List<MarkerMetadata> sapiMediaItemMarkers = null;
        if (yVideoMarkers != null && !yVideoMarkers.isEmpty()) {
            sapiMediaItemMarkers = new ArrayList<>();
            for (com.yahoo.mobile.client.android.yvideosdk.data.MarkerMetadata marker : yVideoMarkers) {
                sapiMediaItemMarkers.add(new MarkerMetadata(marker.getStartTime(), marker.getColor(), marker.getExpandActionLabel()));
            }
        }
        return sapiMediaItemMarkers;
    }

    /**
     * Flattens the streams of one source item into a map from stream URL to manifest. If two
     * streams share a URL, the later manifest replaces the earlier one. Returns null when the list
     * is null or empty, or when no item has streams.
     */
    private static HashMap getYVideoMediaPlaylist(List<SapiSourceItem> sourceItemList) {
        if (sourceItemList != null && !sourceItemList.isEmpty()) {
            HashMap<String, String> videoMediaPlaylist = new HashMap<>();

            // Only the first source item with streams is used
            for (SapiSourceItem item : sourceItemList) {
                if (item.getStreams() != null && !item.getStreams().isEmpty()) {
                    List<SapiStream> streamList = item.getStreams();
                    for (SapiStream sapiStream : streamList) {
                        videoMediaPlaylist.put(sapiStream.getStreamUrl(), sapiStream.getManifest());
                    }
                    // Returning inside the loop stops at the first item with streams, so streams
                    // of later items are never merged in.
                    return videoMediaPlaylist;
                }
            }
        }
        return null;
    }

    /**
     * Inverse of getYVideoMediaPlaylist: every map entry becomes one stream, and all streams go
     * into a single source item. A null or empty map gives an empty list, not null. For example,
     * {a→m1, b→m2} becomes one item with two streams, and converting back yields the same map
     * because that item is the first with streams.
     */
    private static List<SapiSourceItem> getSourceItemList(Map<String, String> videoMediaPlaylist) {
        List<SapiSourceItem> sourceItemList = new ArrayList<>();
        if (videoMediaPlaylist != null && !videoMediaPlaylist.isEmpty()) {
            List<SapiStream> streamList = new ArrayList<>();
            for (Map.Entry<String, String> entry : videoMediaPlaylist.entrySet()) {
                streamList.add(SapiStream.builder()
                        .streamUrl(entry.getKey())
                        .manifest(entry.getValue())
                        .build());
            }
            sourceItemList.add(SapiSourceItem.builder().streams(streamList).build());
        }
        return sourceItemList;
    }

    /**
     * Copies response fields of a resolved item into a YVideo. Session IDs are read from
     * getCustomInfo() without a null check, so the item must return a map there.
     */
    public static YVideo getYVideoFromSapiMediaItem(SapiMediaItem sapiMediaItem) {
        if (sapiMediaItem != null) {
            //Adding from SapiMediaItem
            YVideo.Builder builder = YVideo.builder();
            builder.networkHeaders(sapiMediaItem.getNetworkHeaders())
                    .statusCode(sapiMediaItem.getStatusCode())
                    .statusMessage(sapiMediaItem.getStatusMessage())
                    .cdn(sapiMediaItem.getCdn())
                    .midrollAdoptDur(sapiMediaItem.getMidrollAdoptDur())
                    .lmsId(sapiMediaItem.getLmsId())
                    .isrc(sapiMediaItem.getIsrc())
                    .mmActivityId(sapiMediaItem.getMmActivityId())
                    .spaceId(sapiMediaItem.getSpaceId())
                    .yvapAdBreaks(sapiMediaItem.getYvapAdBreaks())
                    .yvapAdResponse(sapiMediaItem.getYvapAdResponse())
                    .isCastable(sapiMediaItem.getIsCastable())
                    .nielsenBeacons(sapiMediaItem.getNielsenBeacons())
                    .playlistId(sapiMediaItem.getPlaylistId())
                    .playlistInstrumentation(sapiMediaItem.getPlaylistInstrumentation())
                    .vrm(sapiMediaItem.getVrm())
                    .financeTickers(sapiMediaItem.getFinanceTickers())
                    .tags(sapiMediaItem.getTags())
                    .width(sapiMediaItem.getWidth())
                    .height(sapiMediaItem.getHeight())
                    .eventType(
                            "liveEvent".equals(sapiMediaItem.getType())
                                    ? 1 : 0)
                    .wifiAllowed(sapiMediaItem.isWifiAllowed())
                    .videoSessionId(sapiMediaItem.getCustomInfo().get("videoSessionId"))
                    .playerSessionId(sapiMediaItem.getCustomInfo().get("playerSessionId"))
                    .segments(getYVideoMarkerMetadata(sapiMediaItem.getSegments()))
                    .cues(sapiMediaItem.getMetaData() == null ? Collections.emptyList() : sapiMediaItem.getMetaData().getCues())
                    .videoSegmentTitlesMap(sapiMediaItem.getVideoSegmentTitlesMap())
                    .isLiveScrubbingAllowed(sapiMediaItem.isLiveScrubbingAllowed())
                    .eventStart(sapiMediaItem.getEventStart())
                    .eventEnd(sapiMediaItem.getEventEnd());

            // The ID is set only when an identifier exists; otherwise the builder keeps its
            // default ID.
            MediaItemIdentifier mediaItemIdentifier = sapiMediaItem.getMediaItemIdentifier();
            if (mediaItemIdentifier != null) {
                builder.id(mediaItemIdentifier.getId());
            }

            SapiMetaData sapiMetaData = sapiMediaItem.getMetaData();
            if (sapiMetaData != null) {
                // Duration is narrowed to int by the cast. The segment-titles call at the end of
                // this chain comes after the one made from the item itself.
                builder.title(sapiMediaItem.getMetaData().getTitle())
                        .description(sapiMediaItem.getMetaData().getDescription())
                        .thumbnailUrl(sapiMediaItem.getMetaData().getThumbnailUrl())
                        .publishTime(sapiMediaItem.getMetaData().getPublishTime())
                        .duration((int) sapiMediaItem.getMetaData().getDuration())
                        .featuredArtistList(sapiMediaItem.getMetaData().getFeaturedArtistList())
                        .directorList(sapiMediaItem.getMetaData().getDirectorList())
                        .mainArtistList(sapiMediaItem.getMetaData().getMainArtistList())
                        .labelList(sapiMediaItem.getMetaData().getLabelList())
                        .showName(sapiMediaItem.getMetaData().getShowName())
                        .providerId(sapiMediaItem.getMetaData().getProviderId())
                        .providerName(sapiMediaItem.getMetaData().getProviderName())
                        .articleUrl(sapiMediaItem.getMetaData().getArticleUrl())
                        .viewCount(sapiMediaItem.getMetaData().getViewCount())
                        .videoSegmentTitlesMap(sapiMetaData.getVideoSegmentTitlesMap());
            }

            SapiSource sapiSource = sapiMediaItem.getSource();
            if (sapiSource != null) {
                builder.streamingUrl(sapiSource.getStreamingUrl());
            }

            // Manifest, playlist cache and lightray data are set on the built YVideo through
            // setters rather than through the builder, and only when a source exists. The cache
            // can still be null when no source item has streams.
            YVideo yVideo = builder.build();
            if (sapiSource != null) {
                yVideo.setHlsMasterPlaylist(sapiSource.getManifest());
                yVideo.setHlsMediaPlaylistCache(getYVideoMediaPlaylist(sapiSource.getSourceItemList()));
            }
            if (sapiSource != null) {
                yVideo.setLightrayData(sapiSource.getLightrayData());
            }
            return yVideo;
        } else {
            return null;
        }
    }

    /**
     * Rebuilds a SapiMediaItem from a YVideo. The result always has a metadata object and a
     * source, even when the YVideo fields feeding them are null.
     */
    public static SapiMediaItem getSapiMediaItemFromYVideo(YVideo yVideo) {
        if (yVideo != null) {
            SapiMediaItem mediaItem = new SapiMediaItem();
            // Only the ID is restored; channel, UUID list and ad-debug settings used at request
            // time are not carried by YVideo.
            mediaItem.setMediaItemIdentifier(SapiMediaItemIdentifier.builder().id(yVideo.getId()).build());
            mediaItem.setStatusCode(yVideo.getStatusCode());
            mediaItem.setStatusMessage(yVideo.getStatusMessage());

            SapiMetaData.Builder metaDataBuilder = SapiMetaData.builder();
            // The YVideo thumbnail URL fills both thumbnailUrl and posterUrl of the metadata.
            metaDataBuilder
                    .title(yVideo.getTitle())
                    .articleUrl(yVideo.getArticleUrl())
                    .thumbnailUrl(yVideo.getThumbnailUrl())
                    .posterUrl(yVideo.getThumbnailUrl())
                    .duration(yVideo.getDuration())
                    .showName(yVideo.getShowName())
                    .description(yVideo.getDescription())
                    .publishTime(yVideo.getPublishTime())
                    .providerName(yVideo.getProviderName())
                    .providerId(yVideo.getProviderId())
                    .featuredArtistList(yVideo.getFeaturedArtistList())
                    .directorList(yVideo.getDirectorList())
                    .mainArtistList(yVideo.getMainArtistList())
                    .labelList(yVideo.getLabelList())
                    .cues(yVideo.getCues())
                    .viewCount(yVideo.getViewCount())
                    .videoSegmentTitlesMap(yVideo.getVideoSegmentTitlesMap());
            mediaItem.setMetaData(metaDataBuilder.build());

            mediaItem.setNetworkHeaders(yVideo.getNetworkHeaders());
            mediaItem.setLiveState(yVideo.getLiveState());
            mediaItem.setIsCastable(yVideo.getIsCastable());
            mediaItem.setNielsenBeacons(yVideo.getNielsenBeacons());
            mediaItem.setSegments(getSapiMediaItemMarkerMetadata(yVideo.getSegments()));
            mediaItem.setFinanceTickers(yVideo.getFinanceTickers());
            mediaItem.setIsrc(yVideo.getIsrc());
            mediaItem.setMmActivityId(yVideo.getMmActivityId());
            mediaItem.setLmsId(yVideo.getLmsId());
            mediaItem.isDrmProtected(yVideo.getIsDrmProtected());
            mediaItem.setVrm(yVideo.getVrm());
            mediaItem.setLiveScrubbingAllowed(yVideo.getIsLiveScrubbingAllowed());
            mediaItem.setEventStart(yVideo.getEventStart());
            mediaItem.setEventEnd(yVideo.getEventEnd());
            // The midroll duration is copied only when non-null, so the new item keeps its own
            // default otherwise.
            if (yVideo.getMidrollAdoptDur() != null) {
                mediaItem.setMidrollAdoptDur(yVideo.getMidrollAdoptDur());
            }

            SapiSource.Builder sapiSourceBuilder = SapiSource.builder();
            // Content type comes from the integer mime code, and an unknown code gives null. The
            // source item list is empty rather than null when the YVideo has no playlist cache.
            sapiSourceBuilder
                    .streamingUrl(SapiSource.getValidStreamingUrl(yVideo.getStreamingUrl()))
                    .contentType(getMimeTypeFromInt(yVideo.getMimeType()))
                    .lightrayData(yVideo.getLightrayData())
                    .manifest(yVideo.getHlsMasterPlaylist())
                    .sourceItemList(getSourceItemList(yVideo.getHlsMediaPlaylistCache()));
            mediaItem.setSource(sapiSourceBuilder.build());

            mediaItem.setWidth(yVideo.getWidth());
            mediaItem.setCdn(yVideo.getCdn());
            // Any event type other than YVideo.TYPE_LIVE is written as "vod".
            mediaItem.setType(yVideo.getEventType() == YVideo.TYPE_LIVE ? "liveEvent" : "vod");
            mediaItem.setRcMode(yVideo.getRcMode());
            mediaItem.setAspectRatio(yVideo.getAspectRatio());
            mediaItem.setDrmType(yVideo.getDrmType());
            mediaItem.setYvapAdBreaks(yVideo.getYvapAdBreaks());
            mediaItem.setYvapAdResponse(yVideo.getYvapAdResponse());
            mediaItem.setSpaceId(yVideo.getSpaceId());
            mediaItem.setLmsId(yVideo.getLmsId());
            mediaItem.setPlaylistId(yVideo.getPlaylistId());
            mediaItem.setPlaylistInstrumentation(yVideo.getPlaylistInstrumentation());
            mediaItem.setWifiAllowed(yVideo.isWifiAllowed());
            mediaItem.getCustomInfo().put("videoSessionId", yVideo.getVideoSessionId());
            mediaItem.getCustomInfo().put("playerSessionId", yVideo.getPlayerSessionId());

            // Update the current metadata with the new cues.
            mediaItem.setMetaData(mediaItem.getMetaData().toBuilder()
                    .cues(yVideo.getCues())
                    .build());
            return mediaItem;
        } else {
            return null;
        }
    }


    /**
     * Builds a minimal YVideo for URL playback. The status code is fixed at "100", the ID and
     * streaming URL are added when present, and cues are taken from metadata or an empty list. All
     * other fields keep builder defaults.
     */
    public static YVideo getVideoFromDefaultMediaItem(DefaultMediaItem defaultMediaItem) {
        if (defaultMediaItem != null) {
            "liveEvent".equals(defaultMediaItem.getType());

            YVideo.Builder builder = YVideo.builder();
            builder.statusCode("100");
            if (defaultMediaItem.getMediaItemIdentifier() != null) {
                builder.id(defaultMediaItem.getMediaItemIdentifier().getId());
            }

            if (defaultMediaItem.getSource() != null) {
                builder.streamingUrl(defaultMediaItem.getSource().getStreamingUrl());
            }

            builder.cues(defaultMediaItem.getMetaData() == null ? Collections.emptyList() : defaultMediaItem.getMetaData().getCues());

            return builder.build();
        } else {
            return null;
        }
    }

    public static String getMimeTypeFromInt(int mimeType) {
        String type;
        if (mimeType == 1) {
            type = "hls";
        } else if (mimeType == 2) {
            type = "hls-fmp4";
        } else if (mimeType == 0) {
            type = "mp4";
        } else if (mimeType == 3) {
            type = "mpd";
        } else {
            type = null;
        }
        return type;
    }

}
