/*
 * Turns a Gson-parsed media-service response into SapiMediaItem objects for the player.
 * getMediaItemList walks each mediaObj under query.results and builds one item per entry, reusing
 * the caller's item when ids match. It copies status, metadata, markers, license, stream and ad
 * data onto each item, and stops early on an item whose status is not a success. The first stream
 * drives the item's source, while all streams feed the HLS helpers, which write a master playlist
 * and, except for fMP4, one media playlist per stream. Ad setup sets a YVap delegate, then a VRM
 * delegate that replaces it when both are present and the VRM setup succeeds.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.quatador.vrm.config.AdSessionConfig;
import com.quatador.vrm.config.AdSessionHolder;
import com.quatador.vrm.sdk.api.VrmSdk;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;
import com.yahoo.mobile.client.android.yvideosdk.data.MarkerMetadata;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiAudioStreamMetaData;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiCue;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMetaData;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiSource;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiSourceItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiStream;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiVideoStreamMetaData;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.ThumbnailDetailsResponse;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.ScreenDimensionUtils;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.vrm.VRMAdsDelegate;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.yvap.YVapAdsDelegate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SapiMediaItemResponse {
    /**
     * Log tag for every Log call in this class; the cue methods log under their own literal tag
     * instead.
     */
    private static final String TAG = SapiMediaItemResponse.class.getSimpleName();

    /**
     * Compared against stream.format: the two m3u8 values gate HLS playlist generation, and
     * M3U8_FMP4 also skips the per-stream playlist cache and maps to the "hls-fmp4" MIME type.
     */
    private static final String M3U8_PLAYLIST = "m3u8_playlist";
    private static final String M3U8_FMP4 = "m3u8:fmp4";

    /**
     * The only state of this class; Gson fills it from the JSON key "query", and every accessor
     * reads through it.
     */
    @SerializedName(value = "query")
    Query query;

    /**
     * Null-checks query, results, the entry and its meta, returning null if any is missing; index
     * must still lie within the mediaObj array bounds.
     */
    public String getTitle(int index) {
        if (query != null && query.results != null && query.results.mediaObj[index] != null &&
                query.results.mediaObj[index].meta != null) {
            return query.results.mediaObj[index].meta.title;
        } else {
            return null;
        }
    }

    /**
     * Same lookup chain as getTitle but returns the raw, HTML-undecoded description.
     */
    public String getDescription(int index) {
        if (query != null && query.results != null && query.results.mediaObj[index] != null &&
                query.results.mediaObj[index].meta != null) {
            return query.results.mediaObj[index].meta.description;
        } else {
            return null;
        }

    }

    /**
     * mSapiMediaItem may be null. When non-null, its segment titles map is copied into every item
     * that has meta, not only the matching one. A null config turns off live scrubbing and HLS
     * pre-playlist generation.
     */
    public List<SapiMediaItem> getMediaItemList(SapiMediaItem mSapiMediaItem, SapiMediaItemProviderConfig config) {
        List<SapiMediaItem> mediaItems = new ArrayList<>();

        // if the response is not valid, early out with an empty list.
        if (!isValidResponse()) {
            return mediaItems;
        }

        // Null entries are skipped, so the output keeps response order but may be shorter than the
        // mediaObj array.
        for (MediaObj mediaObj : query.results.mediaObj) {
            if (mediaObj != null) {
                SapiMediaItem mediaItem;
                // The caller's item is reused only if it has a non-null id equal to this entry's
                // id; reuse keeps whatever state it already carries, and later setters overwrite
                // it field by field.
                if ((mSapiMediaItem != null && mSapiMediaItem.getMediaItemIdentifier() != null) && (mSapiMediaItem.getMediaItemIdentifier().getId() != null && mSapiMediaItem.getMediaItemIdentifier().getId().equals(mediaObj.id))) {
                    mediaItem = mSapiMediaItem;
                } else {
                    mediaItem = new SapiMediaItem();
                    SapiMediaItemIdentifier sapiMediaItemIdentifier = SapiMediaItemIdentifier.builder()
                            .id(mediaObj.id)
                            .build();

                    mediaItem.setMediaItemIdentifier(sapiMediaItemIdentifier);
                }

                // A missing status block counts as success, and parsing simply continues.
                if (mediaObj.status != null) {
                    mediaItem.setStatusCode(mediaObj.status.code);
                    mediaItem.setStatusMessage(mediaObj.status.msg);
                    // any status other than 100 is an error
                    if (!"100".equals(mediaObj.status.code)) {
                        mediaItems.add(mediaItem);
                        continue;
                    }
                }

                // The add at the end of this block is the only one for success entries, so a
                // success entry with null meta produces no item at all.
                if (mediaObj.meta != null) {
                    SapiMetaData.Builder metaBuilder = SapiMetaData.builder();
                    // Html.fromHtml strips tags and decodes entities, so a title like "Tom &amp;
                    // Jerry" becomes "Tom & Jerry".
                    metaBuilder.title(Html.fromHtml(mediaObj.meta.title).toString());

                    metaBuilder.articleUrl(mediaObj.meta.url);
                    // Thumbnail and poster both come from the same width-matched selection in
                    // getThumbnailUrl.
                    metaBuilder.thumbnailUrl(getThumbnailUrl(mediaObj.meta));
                    metaBuilder.posterUrl(getThumbnailUrl(mediaObj.meta));
                    metaBuilder.duration(mediaObj.meta.duration);
                    metaBuilder.showName(mediaObj.meta.showName);
                    metaBuilder.description(Html.fromHtml(mediaObj.meta.description).toString());

                    metaBuilder.publishTime(mediaObj.meta.publishTime);
                    metaBuilder.viewCount(mediaObj.meta.viewCount);
                    if(mediaObj.meta.provider != null) {
                        metaBuilder.providerName(mediaObj.meta.provider.name);
                        metaBuilder.providerId(mediaObj.meta.provider.providerId);
                    }
                    if(mediaObj.meta.credits != null){
                        // Each credit field is a comma-separated string split by optStringList; a
                        // null field yields a null list.
                        metaBuilder.featuredArtistList(optStringList(mediaObj.meta.credits.featuredArtists));
                        metaBuilder.directorList(optStringList(mediaObj.meta.credits.director));
                        metaBuilder.mainArtistList(optStringList(mediaObj.meta.credits.mainArtists));
                        metaBuilder.labelList(optStringList(mediaObj.meta.credits.label));
                    }
                    if (mediaObj.meta.videoTypes != null) {
                        metaBuilder.videoTypes(mediaObj.meta.videoTypes);
                    }

                    // The titles map is taken from the caller's item whether or not this entry
                    // matched its id.
                    if (mSapiMediaItem != null) {
                        metaBuilder.videoSegmentTitlesMap(mSapiMediaItem.getVideoSegmentTitlesMap());
                    }

                    mediaItem.setLiveState(mediaObj.meta.liveState);
                    mediaItem.setEventStart(mediaObj.meta.eventStart);
                    mediaItem.setEventEnd(mediaObj.meta.eventStop);
                    mediaItem.setIsCastable(mediaObj.meta.castable);
                    mediaItem.setNielsenBeacons(mediaObj.meta.nielsenBeacons);

                    // Marker JSON is turned into Marker objects once. That array feeds both the
                    // segment list and the cue list, and the raw JSON is passed along so cues can
                    // keep the original object and tell a missing duration from zero.
                    if (mediaObj.meta.videoMarkers != null) {
                        JsonObject[] markers = mediaObj.meta.videoMarkers.markers;
                        Marker[] result = getMarkers(markers);

                        mediaItem.setSegments(parseMarkerMetadata(result));
                        metaBuilder.cues(parseMarkerMetadataAsCues(result, markers));
                    }

                    // Metadata is built only after cues are set; the fields below go straight onto
                    // the item, not into SapiMetaData.
                    mediaItem.setMetaData(metaBuilder.build());

                    if (mediaObj.meta.financeTicker != null) {
                        mediaItem.setFinanceTickers(mediaObj.meta.financeTicker);
                    }

                    // WiFi stays allowed unless the list contains "mobile wireless". For example,
                    // ["wifi", "mobile wireless"] gives false, while a null or empty list gives
                    // true.
                    boolean isWifiAllowed = true; // WiFi default;
                    if (mediaObj.meta.allowedConnectionTypes != null) {
                        for (String s : mediaObj.meta.allowedConnectionTypes) {
                            if ("mobile wireless".equals(s)) {
                                isWifiAllowed = false;
                                break;
                            }
                        }
                    }
                    mediaItem.setWifiAllowed(isWifiAllowed);

                    // Metrics and license are only read when meta is present, since this whole
                    // block sits inside the meta check.
                    if (mediaObj.metrics != null) {
                        mediaItem.setIsrc(mediaObj.metrics.isrc);
                        mediaItem.setMmActivityId(mediaObj.metrics.mmActivityId);
                        mediaItem.setSpaceId(mediaObj.metrics.pspid);
                    }

                    if (mediaObj.license != null) {
                        mediaItem.setLmsId(mediaObj.license.salesforceId);
                        mediaItem.isDrmProtected(mediaObj.license.isDrm);
                        // A forced config flag wins; otherwise both the config flag and the
                        // license flag must be true. For example, force=false, config=true and
                        // license=false gives false, and a null config always gives false.
                        mediaItem.setLiveScrubbingAllowed(config != null &&
                                (config.forceIsLiveScrubbingAllowed() ||
                                        (config.isLiveScrubbingAllowed() && mediaObj.license.liveScrubbingAllowed)));
                    }

                    mediaItem.setMidrollAdoptDur(mediaObj.meta.midrollAdpodDur);

                    // Only streams[0] sets the source URL, size, CDN and type; the whole array is
                    // used only for the HLS manifests.
                    if (mediaObj.streams != null && mediaObj.streams.length > 0 && mediaObj.streams[0] != null) {
                        SapiSource.Builder sourceBuilder = SapiSource.builder();
                        // The URL is host and path joined with no separator, then passed through
                        // SapiSource.getValidStreamingUrl.
                        sourceBuilder.streamingUrl(SapiSource.getValidStreamingUrl(mediaObj.streams[0].host + mediaObj.streams[0].path));
                        // The format check in shouldCreateHlsPrePlaylist ignores case. For fMP4
                        // only the master manifest is attached; other m3u8 streams also get the
                        // per-stream media playlist cache.
                        if (config != null && config.isHlsPreEnabled() && shouldCreateHlsPrePlaylist(mediaObj.streams[0])) {
                            sourceBuilder.manifest(createHlsMasterPlaylist(mediaObj.streams, mediaObj.closedCaptions));
                            if (!mediaObj.streams[0].format.equals(M3U8_FMP4)) {
                                sourceBuilder.sourceItemList(createHlsMediaPlaylistCache(mediaObj.streams));
                            }
                        }
                        // The content type is null for formats getMimeType does not know.
                        sourceBuilder.contentType(getMimeType(mediaObj.streams[0]));
                        if (mediaObj.streamAlternativeProtocols != null) {
                            sourceBuilder.lightrayData(parseAlternativeProtocols(mediaObj.streamAlternativeProtocols));
                        }
                        mediaItem.setSource(sourceBuilder.build());

                        mediaItem.setWidth(mediaObj.streams[0].width);
                        mediaItem.setHeight(mediaObj.streams[0].height);
                        mediaItem.setCdn(mediaObj.streams[0].cdn);
                        // The live flag maps to "liveEvent" or "vod", and a missing rcmode is
                        // stored as "none".
                        mediaItem.setType(mediaObj.streams[0].live ? "liveEvent" : "vod");
                        mediaItem.setRcMode(mediaObj.streams[0].rcmode == null ? "none" : mediaObj.streams[0].rcmode);
                        mediaItem.setDrmType(mediaObj.streams[0].drmType);
                        mediaItem.setAspectRatio(mediaObj.streams[0].aspectRatio);

                        // Captions are attached only when a usable first stream exists.
                        mediaItem.setCaptions(mediaObj.closedCaptions);
                    }

                    // The YVap delegate is set first, so a successful VRM setup below overwrites
                    // it.
                    if (mediaObj.yvap != null){
                        Log.d(TAG, "setting yvap delegate");
                        mediaItem.setAdsDelegate(new YVapAdsDelegate());
                        mediaItem.setYvapAdBreaks(mediaObj.yvap.adBreaks);

                        // The ad response is copied only when both adrules and its adResponse are
                        // present.
                        if (mediaObj.yvap.adrules != null && mediaObj.yvap.adrules.adResponse != null) {
                            mediaItem.setYvapAdResponse(mediaObj.yvap.adrules.adResponse);
                        }
                    }

                    // setVrm runs before the holder is built, so the raw vrm JSON stays on the
                    // item even when parsing or validation fails. Any exception in this try,
                    // including the IllegalStateExceptions below, is only logged, and the item
                    // keeps the YVap delegate or none.
                    if (mediaObj.vrm != null) {
                        try {
                            mediaItem.setVrm(mediaObj.vrm);
                            // The vrm JSON is parsed into a holder, and each following block
                            // rebuilds holder.config with exactly one constructor argument changed
                            // and the rest copied from the current holder.config, so an edit must
                            // keep every value in its position.
                            AdSessionHolder holder = new AdSessionHolder(mediaObj.vrm.toString());
                            // apply the SDK settings on top of the config parsed from the vrm response
                            holder.config = new AdSessionConfig(
                                    holder.config.userId,
                                    holder.config.contentUrl,
                                    holder.config.publisherId,
                                    holder.config.sectionId,
                                    holder.config.siteId,
                                    holder.config.environment,
                                    holder.config.autoPlay,
                                    holder.config.muted,
                                    true,
                                    holder.config.minBufferMs,
                                    holder.config.midBufferMs,
                                    holder.config.maxBufferMs,
                                    holder.config.maxRetries
                            );

                            // The eighth position, muted, becomes true, while the ninth,
                            // debugMode, keeps the true value set by the previous block.
                            holder.config = new AdSessionConfig(
                                    holder.config.userId,
                                    holder.config.contentUrl,
                                    holder.config.publisherId,
                                    holder.config.sectionId,
                                    holder.config.siteId,
                                    holder.config.environment,
                                    holder.config.autoPlay,
                                    true,
                                    holder.config.debugMode,
                                    holder.config.minBufferMs,
                                    holder.config.midBufferMs,
                                    holder.config.maxBufferMs,
                                    holder.config.maxRetries
                            );

                            // Set device id
                            holder.config = new AdSessionConfig(
                                    holder.config.userId,
                                    holder.config.contentUrl,
                                    holder.config.publisherId,
                                    SapiMediaItemProviderConfig.getInstance().getEffectiveDeviceId(),
                                    holder.config.siteId,
                                    holder.config.environment,
                                    holder.config.autoPlay,
                                    holder.config.muted,
                                    holder.config.debugMode,
                                    holder.config.minBufferMs,
                                    holder.config.midBufferMs,
                                    holder.config.maxBufferMs,
                                    holder.config.maxRetries
                            );

                            // Set package name
                            holder.config = new AdSessionConfig(
                                    holder.config.userId,
                                    "com.dratemex.mobile.client.android.sapiMediaItemProvider",
                                    holder.config.publisherId,
                                    holder.config.sectionId,
                                    holder.config.siteId,
                                    holder.config.environment,
                                    holder.config.autoPlay,
                                    holder.config.muted,
                                    holder.config.debugMode,
                                    holder.config.minBufferMs,
                                    holder.config.midBufferMs,
                                    holder.config.maxBufferMs,
                                    holder.config.maxRetries
                            );

                            // Set environment
                            holder.enabled = true;
                            // holder.enabled must be true for the check below to pass. This block also
                            // puts the PRODUCTION environment in the sixth argument.
                            holder.config = new AdSessionConfig(
                                    holder.config.userId,
                                    holder.config.contentUrl,
                                    holder.config.publisherId,
                                    holder.config.sectionId,
                                    holder.config.siteId,
                                    AdSessionConfig.Environment.PRODUCTION,
                                    holder.config.autoPlay,
                                    holder.config.muted,
                                    holder.config.debugMode,
                                    holder.config.minBufferMs,
                                    holder.config.midBufferMs,
                                    holder.config.maxBufferMs,
                                    holder.config.maxRetries
                            );

                            // Set player version
                            holder.config = new AdSessionConfig(
                                    holder.config.userId,
                                    holder.config.contentUrl,
                                    holder.config.publisherId,
                                    holder.config.sectionId,
                                    "8.3.1",
                                    holder.config.environment,
                                    holder.config.autoPlay,
                                    holder.config.muted,
                                    holder.config.debugMode,
                                    holder.config.minBufferMs,
                                    holder.config.midBufferMs,
                                    holder.config.maxBufferMs,
                                    holder.config.maxRetries
                            );

                            // The shared config's ad timeout goes into the eleventh position,
                            // midBufferMs; the other two buffer values are copied unchanged.
                            long inBufferDurationMs = SapiMediaItemProviderConfig.getInstance().getAdTimeOut();
                            holder.config = new AdSessionConfig(
                                    holder.config.userId,
                                    holder.config.contentUrl,
                                    holder.config.publisherId,
                                    holder.config.sectionId,
                                    holder.config.siteId,
                                    holder.config.environment,
                                    holder.config.autoPlay,
                                    holder.config.muted,
                                    holder.config.debugMode,
                                    holder.config.minBufferMs,
                                    inBufferDurationMs,
                                    holder.config.maxBufferMs,
                                    holder.config.maxRetries
                            );

                            //Set for opt out mode
                            boolean adOptOut = SapiMediaItemProviderConfig.getInstance().isAdsOptOut();

                            // The opt-out flag from the shared config is placed in the seventh
                            // position, autoPlay.
                            holder.config = new AdSessionConfig(
                                    holder.config.userId,
                                    holder.config.contentUrl,
                                    holder.config.publisherId,
                                    holder.config.sectionId,
                                    holder.config.siteId,
                                    holder.config.environment,
                                    adOptOut,
                                    holder.config.muted,
                                    holder.config.debugMode,
                                    holder.config.minBufferMs,
                                    holder.config.midBufferMs,
                                    holder.config.maxBufferMs,
                                    holder.config.maxRetries
                            );

                            // validate the config before creating the delegate
                            if (holder.config.sectionId.isEmpty()) {
                                // The fourth, second and fifth positions were filled above with
                                // the effective device id, the package-name literal and the
                                // version literal, so only an empty device id can fail here. A
                                // null value fails too, through the NullPointerException from
                                // isEmpty, which the catch also handles.
                                throw new IllegalStateException("idfa is not set");
                            }
                            if (holder.config.contentUrl.isEmpty()) {
                                throw new IllegalStateException("packageName is not set");
                            }
                            if (holder.config.siteId.isEmpty()) {
                                throw new IllegalStateException("playerVersion is not set");
                            }
                            if (!holder.enabled) {
                                throw new IllegalStateException("environment is not set");
                            }

                            // The handler from the shared singleton config is passed to VrmSdk
                            // along with the finished config.
                            Handler handler = SapiMediaItemProviderConfig.getInstance().getHandler();
                            VRMAdsDelegate vrmAdsDelegate = new VRMAdsDelegate(new VrmSdk(holder.config, handler));
                            Log.d(TAG, "setting vrm delegate");
                            // This replaces any YVap delegate set above, and it is reached only
                            // when all the checks pass.
                            mediaItem.setAdsDelegate(vrmAdsDelegate);
                        } catch(Exception e) {
                            Log.e(TAG, "Error setting up VRMAdsDelegate: ", e);
                        }
                    }

                    // The log is all that happens here; the item is still built and added without
                    // a delegate.
                    if (mediaObj.vrm == null && mediaObj.yvap == null){
                        Log.d(TAG, "no ads delegate");
                    }

                    //check if item is valid
                    if (mediaItem.isDrmProtected() && mediaItem.getDrmType() != null
                            && mediaItem.getDrmType().equals("fairplay")) {
                        Log.e(TAG, "Invalid MediaItem, DRM type FairPlay");
                    }
                    if (mediaItem.getSource() == null) {
                        Log.e(TAG,"Invalid MediaItem, Source is null" );
                    }
                    if (mediaItem.isDrmProtected() && mediaItem.getDrmType() != null
                            && mediaItem.getDrmType().equals("fairplay")) {
                        Log.e(TAG, "Invalid MediaItem, DRM type FairPlay");
                    }
                    if (mediaItem.getSource() == null) {
                        Log.e(TAG,"Invalid MediaItem, Source is null" );
                    }

                    mediaItems.add(mediaItem);
                }
            }
        }
        return mediaItems;
    }

    /**
     * A null parameters array gives an empty hint map, and a repeated key keeps the last value,
     * since HashMap.put overwrites. The server value is passed through as is, even when null.
     */
    private LightrayData parseAlternativeProtocols(StreamAlternativeProtocols protocols) {
        String server = protocols.server;
        Map<String, String> protocolHints = new HashMap<>();
        if (protocols.parameters != null) {
            for (AlternativeProtocolsParameter entry : protocols.parameters) {
                protocolHints.put(entry.key,entry.value);
            }
        }
        return new LightrayData(server, protocolHints);
    }

    /**
     * The output array is index-aligned with the input, which parseMarkerMetadataAsCues relies on;
     * a null input gives an empty array, so both marker consumers see zero markers.
     */
    private Marker[] getMarkers(JsonObject[] markerJsonObjects) {
        if (markerJsonObjects == null) {
            return new Marker[]{};
        }

        Marker[] markers = new Marker[markerJsonObjects.length];
        for (int i = 0; i < markerJsonObjects.length; i++) {
            markers[i] = new Gson().fromJson(markerJsonObjects[i], Marker.class);
        }

        return markers;
    }

    /**
     * Produces one MarkerMetadata per marker, in the same order.
     */
    private List<MarkerMetadata> parseMarkerMetadata(Marker[] markers) {
        List<MarkerMetadata> markerMetadataList = new ArrayList<>();

        for (Marker marker: markers) {
            String colorString = marker.color;
            // Integer.MIN_VALUE marks "no colour" when the string is empty or fails to parse. For
            // example, "#FF0000" parses to an opaque red int, and "reddish" falls back to the
            // marker value.
            int color = Integer.MIN_VALUE;
            if (!TextUtils.isEmpty(colorString)) {
                try {
                    color = Color.parseColor(colorString);
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "Failed to parse color");
                }
            }
            MarkerMetadata markerMetadata = new MarkerMetadata(marker.startTime, color, marker.expandActionLabel);
            markerMetadataList.add(markerMetadata);
        }

        return markerMetadataList;
    }

    /**
     * Both arrays must have the same length and order; getMarkers guarantees this for the arrays
     * built in getMediaItemList. Each kept cue stores its original JsonObject as parsed content.
     */
    private List<Cue> parseMarkerMetadataAsCues(Marker[] markers, JsonObject[] markersAsJsonObjects) {
        if (markers.length == 0) {
            return Collections.emptyList();
        }

        List<Cue> cues = new ArrayList();
        for (int index = 0; index < markers.length; index++) {
            Marker marker = markers[index];
            JsonObject markerJsonObject = markersAsJsonObjects[index];
            String type = marker.type;
            // A marker with no type produces no cue, but it still produced a segment in
            // parseMarkerMetadata.
            if (TextUtils.isEmpty(type)) {
                Log.d("CueListenerBehavior", "skipping because marker.type is empty" + cues);
            } else {
                long durationMS = marker.duration;

                // Gson leaves a missing primitive at zero, so the raw JSON is checked instead. For
                // example, {"type":"ad","startTime":5000} gets durationMS -1, while an explicit
                // "duration":0 stays 0.
                if (markerJsonObject.get("duration") == null) {
                    durationMS = -1;
                }

                // The start time is used for both the start and the raw start, and the underlying
                // type is always "sapi".
                cues.add(SapiCue.builder().type(type).underlyingType("sapi").
                        startTimeMS(marker.startTime).rawStartTimeMS(marker.startTime).
                        durationMS(durationMS).parsedContent(markerJsonObject).build());
            }
        }

        // Returns the shared immutable empty list when every marker was skipped, the same value as
        // for no markers at all.
        if (cues.isEmpty()) {
            return Collections.emptyList();
        }

        Log.d("CueListenerBehavior", "in SapiMediaItemResponse cues=" + cues);
        return cues;
    }

    /**
     * Returns the instrument JSON serialized as a string, or null when any link of the chain is
     * missing.
     */
    public String getInstrumentString(){
        if(query != null && query.results != null && query.results.instrument != null){
            return query.results.instrument.toString();
        } else {
            return null;
        }
    }

    //convert the Gson object to an org.json object
    JSONObject getJSONResultFromJsonResult(JsonObject adObject) {
        // The conversion goes through the JSON text. A null input raises a NullPointerException on
        // toString, which is caught, so the method returns null for both null and unparsable
        // input.
        JSONObject result = null;
        try {
            result = new JSONObject(adObject.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Failed to conver Ad Json object to JSON Object" );
        } catch (NullPointerException e) {
            Log.e(TAG, "Input Json is null" );
        }
        return result;
    }

    boolean isValidResponse() {
        // The array only has to be non-empty; its elements may be null and are skipped by
        // getMediaItemList.
        return query != null && query.results != null && query.results.mediaObj != null && query.results.mediaObj.length != 0;
    }

    static List<String> optStringList(String input) {
        // Splits on every comma without trimming, so "A, B" gives ["A", " B"] and "" gives [""].
        // Arrays.asList returns a fixed-size list, so callers cannot add to it.
        if(input != null){
            return Arrays.asList(input.split(","));
        } else {
            return null;
        }
    }

    /**
     * Get the imageUrl by matching the resized thumbnails by their tags with the device screen width
     * @return the matching url, the first resized thumbnail's url, or the plain thumbnail
     */
    String getThumbnailUrl(Meta meta) {
        // The screen width is compared as a string, ignoring case, with each tag; width 1080
        // matches tag "1080". A single entry is returned without matching, and a null first URL is
        // returned as is, with no search and no fallback to meta.thumbnail.
        if (meta.resizedThumbnails != null && meta.resizedThumbnails.length > 0) {
            String imgUrl = meta.resizedThumbnails[0].mUrl;
            if (imgUrl != null && meta.resizedThumbnails.length > 1) {
                String deviceScreenWidth = String.valueOf(ScreenDimensionUtils.getMaxScreenWidth());

                for (ThumbnailDetailsResponse thumbnailDetailsResponse : meta.resizedThumbnails) {
                    if (deviceScreenWidth.equalsIgnoreCase(thumbnailDetailsResponse.mTag)) {
                        imgUrl = thumbnailDetailsResponse.mUrl;
                        break;
                    }
                }
            }
            return imgUrl;
        } else {
            return meta.thumbnail;
        }
    }

    private boolean shouldCreateHlsPrePlaylist(Stream stream) {
        if (stream == null) {
            return false;
        }

        // Matches either m3u8 format regardless of case; a null stream gives false.
        return M3U8_PLAYLIST.equalsIgnoreCase(stream.format) || M3U8_FMP4.equalsIgnoreCase(stream.format);
    }

    public String createHlsMasterPlaylist(Stream[] streams, ClosedCaption[] closedCaptions) {
        // The 4096 value is only the initial builder capacity; longer manifests still grow.
        StringBuilder stringBuilder = new StringBuilder(4096);
        stringBuilder.append("#EXTM3U\n");
        stringBuilder.append("#EXT-X-VERSION:3\n");
        // Adding CC in the Master Manifest
        if (closedCaptions != null && closedCaptions.length > 0) {
            for (ClosedCaption closedCaption : closedCaptions) {
                // Only captions whose content type is exactly the HLS MIME type are listed, each
                // as an entry in the "subs" subtitle group.
                if (!TextUtils.isEmpty(closedCaption.contentType) &&
                        closedCaption.contentType.equals("application/vnd.apple.mpegurl")) {
                    stringBuilder.append("#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"subs\",NAME=\"English\",DEFAULT=YES,FORCED=NO,LANGUAGE=\"");
                    stringBuilder.append(closedCaption.lang);
                    stringBuilder.append("\",URI=\"");
                    stringBuilder.append(closedCaption.url);
                    stringBuilder.append("\"\n");
                }
            }
        }
        // Adding Streams in the Master Manifest
        if (streams != null && streams.length > 0) {
            // Every variant line names SUBTITLES="subs", even when no caption entry was written.
            for (Stream stream : streams) {
                stringBuilder.append("#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=");
                //API response gives Bitrate in kbps while bandwidth expects in bps.
                stringBuilder.append(stream.bitrate * 1000);
                stringBuilder.append(",AVERAGE-BANDWIDTH=");
                // Average bitrate is converted from kbps the same way, so 1200 becomes 1200000.
                stringBuilder.append(stream.averageBitrate * 1000);
                stringBuilder.append(",SUBTITLES=\"subs\"");
                stringBuilder.append(",RESOLUTION=");
                stringBuilder.append(stream.width);
                stringBuilder.append("x");
                stringBuilder.append(stream.height);
                stringBuilder.append("\n");
                // The variant URI is host and path joined as is, matching the streaming URL built
                // in getMediaItemList.
                stringBuilder.append(stream.host);
                stringBuilder.append(stream.path);
                stringBuilder.append("\n");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Always returns a list with exactly one SapiSourceItem. Its streams are set only when
     * streams[0] has hlsInfo; otherwise the item is built with no streams.
     */
    public List<SapiSourceItem> createHlsMediaPlaylistCache(Stream[] streams) {
        List<SapiSourceItem> sapiSourceItemList = new ArrayList<>();
        SapiSourceItem.Builder sapiSourceItemBuilder = SapiSourceItem.builder();
        // Building a media playlist for each stream
        if (streams != null && streams.length > 0 && streams[0].hlsInfo != null) {
            List<SapiStream> sapiStreams = new ArrayList<>();
            for (Stream stream : streams) {
                SapiStream.Builder sapiStreamBuilder = SapiStream.builder();
                StringBuilder stringBuilder = new StringBuilder(4096);
                stringBuilder.append("#EXTM3U\n");
                stringBuilder.append("#EXT-X-VERSION:3\n");
                // The media sequence starts at startIndex, so it lines up with the first segment
                // index written below.
                stringBuilder.append("#EXT-X-MEDIA-SEQUENCE:");
                stringBuilder.append(stream.hlsInfo.startIndex);
                stringBuilder.append("\n");
                stringBuilder.append("#EXT-X-PLAYLIST-TYPE:VOD\n");
                stringBuilder.append("#EXT-X-ALLOW-CACHE:YES\n");
                stringBuilder.append("#EXT-X-TARGETDURATION:");
                // The target duration is segmentDuration plus one, so with 6-second segments the
                // header says 7.
                stringBuilder.append(stream.hlsInfo.segmentDuration + 1);
                stringBuilder.append("\n");
                // Writes the segments from startIndex up to segmentsCount - 1. For example,
                // startIndex 2 and segmentsCount 5 give indexes 2, 3 and 4, and only index 4 uses
                // lastSegmentDuration. A startIndex at or above the count writes no segments.
                for (int i = 0; i < stream.hlsInfo.segmentsCount - stream.hlsInfo.startIndex; i++) {
                    int index = stream.hlsInfo.startIndex + i;
                    double segmentDuration = (index < stream.hlsInfo.segmentsCount - 1) ?
                            stream.hlsInfo.segmentDuration : stream.hlsInfo.lastSegmentDuration;
                    stringBuilder.append("#EXTINF:");
                    stringBuilder.append(segmentDuration);
                    stringBuilder.append(",\n");
                    // replaceFirst treats "_xx.ts" as a regex, where the dot matches any
                    // character; index 4 gives "_4.ts". Without tsUrl, the same mp4Url is written
                    // for every segment, told apart only by the num parameter.
                    stringBuilder.append((stream.hlsInfo.tsUrl == null) ? stream.hlsInfo.mp4Url :
                            stream.hlsInfo.tsUrl.replaceFirst("_xx.ts", "_" + index + ".ts"));
                    stringBuilder.append("&num=");
                    stringBuilder.append(index);
                    stringBuilder.append("&yh=1\n");
                }
                // ENDLIST marks the playlist complete, matching the VOD playlist type declared
                // above.
                stringBuilder.append("#EXT-X-ENDLIST");
                sapiStreamBuilder.streamUrl(stream.host + stream.path);
                sapiStreamBuilder.manifest(stringBuilder.toString());
                sapiStreamBuilder.mimeType(getMimeType(stream));
                // Video metadata carries the stream's size and bitrate, while the audio metadata
                // is built with no values set.
                SapiVideoStreamMetaData sapiVideoStreamMetaData = SapiVideoStreamMetaData.builder().width(stream.width).height(stream.height).bitrate(stream.bitrate).build();
                sapiStreamBuilder.videoStreamMetaData(sapiVideoStreamMetaData);
                SapiAudioStreamMetaData sapiAudioStreamMetaData = SapiAudioStreamMetaData.builder().build();
                sapiStreamBuilder.audioStreamMetaData(sapiAudioStreamMetaData);
                sapiStreams.add(sapiStreamBuilder.build());
            }
            sapiSourceItemBuilder.streams(sapiStreams);
        }
        sapiSourceItemList.add(sapiSourceItemBuilder.build());
        return sapiSourceItemList;
    }

    /**
     * Unlike shouldCreateHlsPrePlaylist, these comparisons are case-sensitive. Both "m3u8" and
     * "m3u8_playlist" map to "hls", and any other format returns null.
     */
    private String getMimeType(Stream stream) {
        if (stream.format.equals(M3U8_FMP4)) {
            return "hls-fmp4";
        } else if (stream.format.equals(M3U8_PLAYLIST) || stream.format.equals("m3u8")){
            return "hls";
        } else if (stream.format.equals("mp4")) {
            return "mp4";
        } else if (stream.format.equals("mpd")) {
            return "mpd";
        } else {
            return null;
        }
    }
}
