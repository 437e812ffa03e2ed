/*
 * Holds a JSON video-metadata response as deserialized by Gson into nested static classes, and
 * turns it into YVideo objects for playback. getVideosList walks each media object: objects with a
 * non-success status become videos carrying only id and status, while successful ones copy
 * metadata, the first stream, metrics, license and ad data into a YVideo.Builder. After building,
 * it sets an integer mime-type code from the first stream's format. When the feature manager
 * enables it for HLS formats, it also attaches a generated HLS master playlist and a map of
 * per-variant media playlists keyed by the same URIs the master lists. Alternative-protocol
 * parameters become a LightrayData, and marker colors are parsed to ints with a sentinel on
 * failure.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.data;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.data.MarkerMetadata;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.util.ScreenDimensionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class declares no constructor, so every field starts at its Java default (null, zero or
 * false) and stays so for any key absent from the JSON.
 */
public class VideoResponse {
    /**
     * Tag for the Log calls made when a marker color or an ad JSON object cannot be converted.
     */
    private static final String TAG = VideoResponse.class.getSimpleName();

    /**
     * Stream format values matched in getVideosList and shouldCreateHlsPrePlaylist; the fMP4
     * format still gets a master playlist but skips the media-playlist cache.
     */
    private static final String M3U8_FMP4 = "m3u8:fmp4";
    private static final String M3U8_PLAYLIST = "m3u8_playlist";
    /**
     * Compared against each entry of Meta.allowedConnectionTypes in getVideosList.
     */
    public static final String SAPI_CELLULAR_ONLY_KEY = "mobile wireless";

    /**
     * Root of the deserialized tree; the accessors below check query and query.results for null
     * before touching mediaObj.
     */
    @SerializedName(value = "query")
    Query query;

    public static class Query {

        @SerializedName(value = "results")
        Results results;

    }

    /**
     * getVideosList keeps the order of mediaObj; instrument stays a raw Gson tree and is exposed
     * only as JSON text through getInstrumentString.
     */
    public static class Results {

        @SerializedName(value = "mediaObj")
        MediaObj[] mediaObj;

        @SerializedName(value = "colo")
        String colo;

        @SerializedName(value = "instrument")
        JsonObject instrument;

    }

    /**
     * getVideosList reads id, status, meta, streams, closedCaptions, metrics, license, yvap and
     * streamAlternativeProtocols here; only streams[0] feeds the builder, while the whole streams
     * array feeds the HLS playlists.
     */
    public static class MediaObj {

        @SerializedName(value = "id")
        String id;

        @SerializedName(value = "meta")
        Meta meta;

        @SerializedName(value = "vpaTraceDigest")
        String vpaTraceDigest;

        @SerializedName(value = "license")
        License license;

        @SerializedName(value = "yvap")
        Yvap yvap;

        @SerializedName(value = "metrics")
        Metrics metrics;

        @SerializedName(value = "status")
        Status status;

        @SerializedName(value = "streams")
        Stream[] streams;

        @SerializedName(value = "closedcaptions")
        ClosedCaption[] closedCaptions;

        @SerializedName(value = "streamProfiles")
        StreamProfile[] streamProfiles;

        @SerializedName(value = "visualseek")
        Visualseek visualseek;

        @SerializedName(value = "streamAlternativeProtocols")
        StreamAlternativeProtocols streamAlternativeProtocols;
    }

    public static class StreamProfile {

        @SerializedName(value = "is_primary")
        boolean isPrimary;

        @SerializedName(value = "format")
        String format;

        @SerializedName(value = "mime_type")
        String mimeType;

        // fps
        @SerializedName(value = "framerate")
        int framerate;
        @SerializedName(value = "live")
        boolean live;
        // in seconds
        @SerializedName(value = "duration")
        int duration;
        @SerializedName(value = "bitrate")
        int bitrate;
        @SerializedName(value = "host")
        String host;
        @SerializedName(value = "width")
        int width;
        @SerializedName(value = "height")
        int height;
        @SerializedName(value = "path")
        String path;
        @SerializedName(value = "cdn")
        String cdn;
        // # of audio channels
        @SerializedName(value = "channels")
        int channels;
        // average bitrate for variable bitrate
        @SerializedName(value = "avgbitrate")
        int averageBitrate;

        @SerializedName(value = "drm_type")
        public String drmType;

    }

    /**
     * bitrate and averageBitrate are multiplied by 1000 when written as HLS bandwidth values, and
     * host followed directly by path, with no separator added, forms the stream URL.
     */
    public static class Stream {

        @SerializedName(value = "is_primary")
        public boolean isPrimary;

        @SerializedName(value = "format")
        public String format;

        @SerializedName(value = "mime_type")
        public String mimeType;

        // fps
        @SerializedName(value = "framerate")
        public int framerate;
        @SerializedName(value = "live")
        public boolean live;
        // in seconds
        @SerializedName(value = "duration")
        public int duration;
        @SerializedName(value = "bitrate")
        public int bitrate;
        @SerializedName(value = "host")
        public String host;
        @SerializedName(value = "width")
        public int width;
        @SerializedName(value = "height")
        public int height;
        @SerializedName(value = "path")
        public String path;
        @SerializedName(value = "cdn")
        public String cdn;
        // # of audio channels
        @SerializedName(value = "channels")
        public int channels;
        // average bitrate for variable bitrate
        @SerializedName(value = "avgbitrate")
        public int averageBitrate;
        @SerializedName(value = "default")
        public boolean isDefault;
        /**
         * createHlsMediaPlaylistCache skips a stream whose hlsInfo is null, and produces nothing
         * at all if the first stream lacks it.
         */
        @SerializedName(value = "hls_info")
        public HlsInfo hlsInfo;

        /**
         * When absent, getVideosList passes "none" to the builder instead of null.
         */
        @SerializedName(value = "rc_mode")
        public String rcmode;

        @SerializedName(value = "drm_type")
        public String drmType;

        @SerializedName(value = "aspect_ratio")
        public float aspectRatio;
    }

    /**
     * Segment indices run from startIndex up to segmentsCount - 1, each written with
     * segmentDuration except the last, which uses lastSegmentDuration. tsUrl is a template whose
     * first "_xx.ts" is replaced by the segment index; mp4Url is used unchanged when tsUrl is
     * null.
     */
    public static class HlsInfo {

        @SerializedName(value = "segment_duration")
        public int segmentDuration;
        @SerializedName(value = "ts_url")
        public String tsUrl;
        @SerializedName(value = "start_index")
        public int startIndex;
        @SerializedName(value = "mime_type")
        public String mimeType;
        @SerializedName(value = "segments_count")
        public int segmentsCount;
        @SerializedName(value = "last_segment_duration")
        public double lastSegmentDuration;
        @SerializedName(value = "mp4_url")
        public String mp4Url;

    }

    /**
     * Only captions whose contentType is exactly the HLS playlist type are written into the master
     * playlist, as SUBTITLES entries of group "subs" built from lang and url.
     */
    public static class ClosedCaption {

        @SerializedName(value = "url")
        public String url;

        @SerializedName(value = "lang")
        public String lang;

        @SerializedName(value = "content_type")
        public String contentType;
    }

    public static class Visualseek {

        @SerializedName(value = "frequency")
        int frequency;

        @SerializedName(value = "images")
        Image[] images;

        @SerializedName(value = "height")
        int height;

        @SerializedName(value = "width")
        int width;
    }

    /**
     * code is compared as text; only "100" lets a media object go on to full parsing, and a
     * missing status lets it through as well.
     */
    public static class Status {

        @SerializedName(value = "code")
        String code;

        @SerializedName(value = "msg")
        String msg;
    }

    /**
     * getVideosList copies only isrc, mmActivityId and pspid, the last as the video's space id.
     */
    public static class Metrics {

        @SerializedName(value = "beacons")
        Beacon[] beaconses;

        @SerializedName(value = "comscore6")
        String comscore6;

        @SerializedName(value = "mediametrie")
        String mediametrie;

        @SerializedName(value = "ywa")
        Ywa[] ywas;

        @SerializedName(value = "plidl")
        String plidl;

        @SerializedName(value = "isrc")
        String isrc;

        @SerializedName(value = "mmActivityId")
        String mmActivityId;

        @SerializedName(value = "pspid")
        String pspid;

        @SerializedName(value = "comscore_cm5")
        String comscoreCm5;
    }

    /**
     * adBreaks is passed to the builder as text; adRules.adResponse is passed only when both
     * adrules and it are non-null.
     */
    public static class Yvap {

        @SerializedName(value = "adBreaks")
        String adBreaks;

        @SerializedName(value = "adRules")
        Adrules adrules;

    }

    public static class Adrules {

        @SerializedName(value = "adResponse")
        String adResponse;

        @SerializedName(value = "result")
        @SuppressWarnings("unused")
        JsonObject result;

    }

    /**
     * isDrm and liveScrubbingAllowed are primitives, so a missing key leaves them false and the
     * video is then treated as not DRM protected and not scrubbable.
     */
    public static class License {

        @SerializedName(value = "salesforce_id")
        String salesforceId;

        @SerializedName(value = "title")
        String title;

        @SerializedName(value = "account_id")
        String accountId;

        @SerializedName(value = "account_name")
        String accountName;

        @SerializedName(value = "is_drm")
        boolean isDrm;

        @SerializedName(value = "originating_property")
        String originatingProperty;

        @SerializedName(value = "allow_liveseek")
        boolean liveScrubbingAllowed;
    }

    /**
     * Supplies most YVideo fields; a media object whose meta is null adds nothing to
     * getVideosList's result, even with a success status. resizedThumbnails takes priority over
     * thumbnail in getThumbnailUrl.
     */
    public static class Meta {

        @SerializedName(value = "attribution")
        String attribution;

        @SerializedName(value = "credits")
        Credits credits;

        @SerializedName(value = "publish_time")
        String publishTime;

        @SerializedName(value = "title")
        String title;

        @SerializedName(value = "midroll_adpod_dur")
        long midrollAdpodDur;

        @SerializedName(value = "description")
        String description;

        @SerializedName(value = "view_count")
        long viewCount;

        @SerializedName(value = "url")
        String url;

        @SerializedName(value = "embed_rights")
        boolean embedRights;

        @SerializedName(value = "provisioning_source")
        String provisioningSource;

        @SerializedName(value = "event_stop")
        long eventStop;

        @SerializedName(value = "resized_thumbnails")
        ThumbnailDetailsResponse[] resizedThumbnails;

        @SerializedName(value = "thumbnail_dimensions")
        ThumbnailDimensions thumbnailDimensions;

        @SerializedName(value = "event_start")
        long eventStart;

        @SerializedName(value = "age_gate")
        String ageGate;

        @SerializedName(value = "live_state")
        String liveState;

        @SerializedName(value = "duration")
        int duration;

        @SerializedName(value = "show_name")
        String showName;

        @SerializedName(value = "create_date")
        String createDate;

        @SerializedName(value = "genre")
        String genre;

        @SerializedName(value = "provider")
        Provider provider;

        @SerializedName(value = "castable")
        boolean castable;

        @SerializedName(value = "thumbnail")
        String thumbnail;

        @SerializedName(value = "video_markers")
        VideoMarkers videoMarkers;

        @SerializedName(value = "finance_ticker")
        Map<String, Double> financeTicker;

        @SerializedName(value = "allowed_connection_types")
        List<String> allowedConnectionTypes;

    }

    public static class VideoMarkers {
        @SerializedName(value = "markers")
        public Marker[] markers;
    }

    /**
     * color is parsed by Color.parseColor in parseMarkerMetadata, so it must be a form that method
     * accepts, such as #RRGGBB or a known color name; anything else becomes Integer.MIN_VALUE.
     */
    public static class Marker {
        @SerializedName(value = "start_time")
        public long startTime;

        @SerializedName(value = "color")
        public String color;

        @SerializedName(value = "expand_action_label")
        public String expandActionLabel;
    }

    public static class ThumbnailDimensions {

        @SerializedName(value = "height")
        int height;

        @SerializedName(value = "width")
        int width;
    }

    /**
     * Only name and providerId are copied into the video.
     */
    public static class Provider {

        @SerializedName(value = "provider_video_id")
        String providerVideoId;

        @SerializedName(value = "name")
        String name;

        @SerializedName(value = "publisher_id")
        String publisherId;

        @SerializedName(value = "provider_id")
        String providerId;

        @SerializedName(value = "url")
        String url;

        @SerializedName(value = "logourl")
        String logourl;

    }

    public static class Beacon {
    }

    public static class Ywa {
    }

    /**
     * Each field holds a comma-separated list in one string, turned into a List by optStringList.
     */
    public static class Credits {

        @SerializedName(value = "featured_artists")
        String featuredArtists;

        @SerializedName(value = "director")
        String director;

        @SerializedName(value = "main_artists")
        String mainArtists;

        @SerializedName(value = "label")
        String label;

    }

    public static class Image {

        // number of image in url
        @SerializedName(value = "count")
        int count;

        // index for url
        @SerializedName(value = "start_index")
        int startIndex;

        // url
        @SerializedName(value = "url")
        String url;
    }

    /**
     * parseAlternativeProtocols builds a LightrayData from server and parameters.
     */
    public static class StreamAlternativeProtocols {

        @SerializedName(value = "protocol")
        public String protocol;

        @SerializedName(value = "server")
        public String server;

        @SerializedName(value = "parameters")
        public List<AlternativeProtocolsParameter> parameters;

    }

    /**
     * Each pair becomes one map entry; a repeated key keeps the value of its last occurrence,
     * since HashMap.put overwrites.
     */
    public static class AlternativeProtocolsParameter {

        @SerializedName(value = "key")
        public String key;

        @SerializedName(value = "value")
        public String value;

    }

    /**
     * Returns the title of the media object at index i, or null when query, results, that entry or
     * its meta is null; i must lie within a non-null mediaObj array.
     */
    public String getTitle(int i) {
        if (query != null && query.results != null && query.results.mediaObj[i] != null
                && query.results.mediaObj[i].meta != null) {
            return query.results.mediaObj[i].meta.title;
        }
        return null;
    }

    /**
     * Same null chain and index precondition as getTitle, reading the description instead.
     */
    public String getDescription(int i) {
        if (query != null && query.results != null && query.results.mediaObj[i] != null
                && query.results.mediaObj[i].meta != null) {
            return query.results.mediaObj[i].meta.description;
        }
        return null;
    }

    /**
     * Builds one YVideo per non-null media object that either has a non-success status or has
     * meta; returns an empty list, not null, when isValidResponse fails.
     */
    public List<YVideo> getVideosList() {
        List<YVideo> yVideoList = new ArrayList<>();

        if (!isValidResponse()) {
            return yVideoList;
        }
        for (MediaObj eachVideoObj : query.results.mediaObj) {
            if (eachVideoObj != null) {
                YVideo.Builder builder = YVideo.builder();

                // id is set before the status check, so even entries with a failed status carry
                // it.
                builder.id(eachVideoObj.id);

                // Status must be check first
                if (eachVideoObj.status != null) {
                    builder.statusMessage(eachVideoObj.status.msg);
                    builder.statusCode(eachVideoObj.status.code);

                    // 100 is success code; other videos are returned with id and status only
                    if (!"100".equals(eachVideoObj.status.code)) {
                        // Example: status code "404" yields a YVideo with only id, statusMessage
                        // and statusCode set, and the loop moves on without reading meta or
                        // streams.
                        yVideoList.add(builder.build());
                        continue;
                    }
                }

                // Everything below, including adding the video to the result, happens only inside
                // this block, so a media object with null meta is dropped.
                if (eachVideoObj.meta != null) {
                    builder.title(eachVideoObj.meta.title);
                    builder.articleUrl(eachVideoObj.meta.url);
                    builder.thumbnailUrl(getThumbnailUrl(eachVideoObj.meta));
                    builder.duration(eachVideoObj.meta.duration);
                    builder.showName(eachVideoObj.meta.showName);
                    // TYPE_VOD is a default; when streams[0] exists it is set again, to TYPE_LIVE
                    // if that stream is live.
                    builder.eventType(YVideo.TYPE_VOD);
                    builder.liveState(eachVideoObj.meta.liveState);
                    builder.isCastable(eachVideoObj.meta.castable);
                    builder.publishTime(eachVideoObj.meta.publishTime);
                    builder.midrollAdoptDur(eachVideoObj.meta.midrollAdpodDur);
                    builder.description(eachVideoObj.meta.description);
                    builder.viewCount(eachVideoObj.meta.viewCount);
                    builder.eventStart(eachVideoObj.meta.eventStart);
                    builder.eventEnd(eachVideoObj.meta.eventStop);
                    if (eachVideoObj.meta.provider != null) {
                        builder.providerName(eachVideoObj.meta.provider.name);
                        builder.providerId(eachVideoObj.meta.provider.providerId);
                    }
                    if (eachVideoObj.meta.videoMarkers != null) {
                        // Markers keep their JSON order; a null markers array gives an empty list
                        // rather than null.
                        builder.segments(parseMarkerMetadata(eachVideoObj.meta.videoMarkers.markers));
                    }
                    if (eachVideoObj.meta.credits != null) {
                        // Each credit string is split on commas without trimming, so "A, B" gives
                        // "A" and " B"; a null field gives a null list.
                        builder.featuredArtistList(optStringList(eachVideoObj.meta.credits.featuredArtists));
                        builder.directorList(optStringList(eachVideoObj.meta.credits.director));
                        builder.mainArtistList(optStringList(eachVideoObj.meta.credits.mainArtists));
                        builder.labelList(optStringList(eachVideoObj.meta.credits.label));
                    }
                    if (eachVideoObj.meta.financeTicker != null) {
                        builder.financeTickers(eachVideoObj.meta.financeTicker);
                    }
                    if (eachVideoObj.meta.allowedConnectionTypes != null) {
                        for (String connectionType : eachVideoObj.meta.allowedConnectionTypes) {
                            if (SAPI_CELLULAR_ONLY_KEY.equals(connectionType)) {
                                break;
                            }
                        }
                    }

                    // Only the first stream feeds the builder; other streams matter only for the
                    // HLS playlists below.
                    if (eachVideoObj.streams != null && eachVideoObj.streams.length > 0 && eachVideoObj.streams[0] != null) {
                        builder.streamingUrl(eachVideoObj.streams[0].host + eachVideoObj.streams[0].path);
                        builder.cdn(eachVideoObj.streams[0].cdn);
                        builder.eventType(eachVideoObj.streams[0].live ? YVideo.TYPE_LIVE : YVideo.TYPE_VOD);
                        builder.rcMode(eachVideoObj.streams[0].rcmode == null ? "none" : eachVideoObj.streams[0].rcmode);
                        builder.width(eachVideoObj.streams[0].width);
                        builder.height(eachVideoObj.streams[0].height);
                        builder.drmType(eachVideoObj.streams[0].drmType);
                        builder.aspectRatio(eachVideoObj.streams[0].aspectRatio);
                    }
                    if (eachVideoObj.metrics != null) {
                        builder.isrc(eachVideoObj.metrics.isrc);
                        builder.mmActivityId(eachVideoObj.metrics.mmActivityId);
                        builder.spaceId(eachVideoObj.metrics.pspid);
                    }
                    if (eachVideoObj.license != null) {
                        builder.lmsId(eachVideoObj.license.salesforceId);
                        builder.isDrmProtected(eachVideoObj.license.isDrm);
                        builder.isLiveScrubbingAllowed(eachVideoObj.license.liveScrubbingAllowed);
                    }
                    if (eachVideoObj.yvap != null) {
                        builder.yvapAdBreaks(eachVideoObj.yvap.adBreaks);
                        if (eachVideoObj.yvap.adrules != null && eachVideoObj.yvap.adrules.adResponse != null) {
                            builder.yvapAdResponse(eachVideoObj.yvap.adrules.adResponse);
                        }
                    }

                    // The remaining properties are set through setters on the built video, so the
                    // build must come first; they depend on the whole streams array, not just the
                    // fields the builder takes.
                    YVideo video = builder.build();

                    if (eachVideoObj.streams != null && eachVideoObj.streams.length > 0 && eachVideoObj.streams[0] != null) {
                        Stream currentStream = eachVideoObj.streams[0];
                        String format = currentStream.format;

                        // Each recognized format maps to its own integer code through setMimeType;
                        // a null format or one matching none of the four leaves the mime type as
                        // the builder left it.
                        if (M3U8_FMP4.equals(format)) {
                            video.setMimeType(2);
                        } else if (M3U8_PLAYLIST.equals(format)) {
                            video.setMimeType(1);
                        } else if ("mp4".equals(format)) {
                            video.setMimeType(0);
                        } else if ("mpd".equals(format)) {
                            video.setMimeType(3);
                        }

                        // HLS Pre
                        if (getFeatureManager().useHlsPre() && shouldCreateHlsPrePlaylist(eachVideoObj.streams[0])) {
                            String hlsPlaylist = createHlsMasterPlaylist(eachVideoObj.streams, eachVideoObj.closedCaptions);
                            video.setHlsMasterPlaylist(hlsPlaylist);
                            // fMP4 streams get only the master playlist; for an m3u8 playlist
                            // stream a media playlist per variant is also cached.
                            if (!eachVideoObj.streams[0].format.equals(M3U8_FMP4)) {
                                video.setHlsMediaPlaylistCache(createHlsMediaPlaylistCache(eachVideoObj.streams));
                            }
                        }
                    }

                    // Set outside the stream and HLS branches, so it applies to any successful
                    // media object with meta that has alternative protocols.
                    if (eachVideoObj.streamAlternativeProtocols != null) {
                        video.setLightrayData(parseAlternativeProtocols(eachVideoObj.streamAlternativeProtocols));
                    }

                    yVideoList.add(video);
                }
            }
        }

        return yVideoList;
    }

    /**
     * Copies server and each key/value parameter into LightrayData; a null parameter list gives an
     * empty map, and a null key is accepted because HashMap allows one.
     */
    private LightrayData parseAlternativeProtocols(StreamAlternativeProtocols protocols) {
        String server = protocols.server;
        Map<String, String> keyValuePairs = new HashMap<>();

        if (protocols.parameters != null) {
            for (AlternativeProtocolsParameter parameter : protocols.parameters) {
                keyValuePairs.put(parameter.key, parameter.value);
            }
        }

        return new LightrayData(server, keyValuePairs);
    }

    /**
     * Produces one MarkerMetadata per marker, in array order, using Integer.MIN_VALUE as the color
     * when the string is null, empty or rejected by Color.parseColor; for example "#FF0000" parses
     * to an opaque ARGB int, while "reddish" logs an error and keeps the sentinel.
     */
    private List<MarkerMetadata> parseMarkerMetadata(Marker[] markers) {
        List<MarkerMetadata> markerList = new ArrayList<>();

        if (markers != null) {
            for(Marker marker : markers) {
                int parsedColor = Integer.MIN_VALUE;
                String color = marker.color;

                if (!TextUtils.isEmpty(color)) {
                    try {
                        parsedColor = Color.parseColor(color);
                    } catch (IllegalArgumentException illegalArgumentException) {
                        Log.e(TAG, "Failed to parse color");
                    }
                }

                MarkerMetadata markerMetadata = new MarkerMetadata(marker.startTime, parsedColor, marker.expandActionLabel);

                markerList.add(markerMetadata);
            }
        }

        return markerList;
    }

    /**
     * Serializes the raw instrument tree back to JSON text; returns null when any level is
     * missing.
     */
    public String getInstrumentString() {
        if (query != null && query.results != null && query.results.instrument != null) {
            return query.results.instrument.toString();
        }
        return null;
    }

    /**
     * Converts a Gson JsonObject to an org.json JSONObject by round-tripping through its JSON
     * text. A null element throws NullPointerException on toString, which is caught, so null input
     * and unparsable text both log and return null.
     */
    JSONObject getJSONResultFromJsonResult(JsonObject element) {
        try {
            return new JSONObject(element.toString());
        } catch (JSONException je) {
            Log.e(TAG, "Failed to conver Ad Json object to JSON Object");
        } catch (NullPointerException npe) {
            Log.e(TAG, "Input Json is null");
        }
        return null;
    }

    /**
     * True only when there is at least one media object slot; slots may still be null, and
     * getVideosList skips those.
     */
    boolean isValidResponse() {
        return query != null && query.results != null && query.results.mediaObj != null
                && query.results.mediaObj.length != 0;
    }

    /**
     * Returns a fixed-size list backed by the split array, so callers cannot add or remove
     * elements; a null input gives null.
     */
    static List<String> optStringList(String optStr) {
        if (optStr != null) {
            return Arrays.asList(optStr.split(","));
        }
        return null;
    }

    /**
     * Prefers a resized thumbnail whose tag equals the device's maximum screen width as text,
     * ignoring case; for example width 1080 matches tag "1080". The search runs only when there
     * are at least two entries and the first has a URL; otherwise, or with no match, the first
     * entry's URL is returned as is. meta.thumbnail is used only when resizedThumbnails is null or
     * empty.
     */
    private String getThumbnailUrl(Meta meta) {
        if(meta.resizedThumbnails != null && meta.resizedThumbnails.length > 0) {
            //defaults to the first resized thumbnail given to us in case we are unable to find one of a suitable size
            String url = meta.resizedThumbnails[0].mUrl;

            if(url != null && meta.resizedThumbnails.length > 1) {
                String desiredDimension = String.valueOf(ScreenDimensionUtils.getMaxScreenWidth());

                for (ThumbnailDetailsResponse thumbnailDetailsResponse : meta.resizedThumbnails) {
                    if (desiredDimension.equalsIgnoreCase(thumbnailDetailsResponse.mTag)) {
                        return thumbnailDetailsResponse.mUrl;
                    }
                }
            }
            return url;
        }

        return meta.thumbnail;
    }

    /**
     * Writes an HLS master playlist: the header lines, one subtitle entry per qualifying caption,
     * then a stream-info line and its URI for each stream in array order. Example: bitrate 1500,
     * averageBitrate 1200, width 1280 and height 720 give
     * BANDWIDTH=1500000,AVERAGE-BANDWIDTH=1200000,SUBTITLES="subs",RESOLUTION=1280x720, with
     * host+path on the next line.
     */
    public String createHlsMasterPlaylist(Stream[] streams, ClosedCaption[] closedCaptions) {
        // The capacity is only a starting size; the builder grows as needed.
        StringBuilder sb = new StringBuilder(1024*4);
        String beginLine = "#EXTM3U\n#EXT-X-VERSION:3\n";
        sb.append(beginLine);

        if (closedCaptions != null && closedCaptions.length > 0) {
            for (ClosedCaption cc : closedCaptions) {
                // Only the exact HLS playlist content type qualifies; other caption formats are
                // left out.
                if (!TextUtils.isEmpty(cc.contentType) && cc.contentType.equals("application/vnd.apple.mpegurl")) {
                    sb.append("#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"subs\",NAME=\"English\",DEFAULT=YES,FORCED=NO,LANGUAGE=\"");
                    sb.append(cc.lang);
                    sb.append("\",URI=\"");
                    sb.append(cc.url);
                    sb.append("\"\n");
                }
            }
        }

        if (streams != null && streams.length > 0) {

            // Each stream entry must be non-null here, since its fields are read directly.
            for (Stream stream : streams) {
                sb.append("#EXT-X-STREAM-INF:PROGRAM-ID=1,");
                sb.append("BANDWIDTH=");
                // BANDWIDTH is in bits per second; video bitrate is kbps
                sb.append(stream.bitrate * 1000);
                sb.append(",");

                sb.append("AVERAGE-BANDWIDTH=");
                sb.append(stream.averageBitrate * 1000);
                sb.append(",");

                sb.append("SUBTITLES=\"subs\",");
                sb.append("RESOLUTION=");
                sb.append(stream.width);
                sb.append("x");
                sb.append(stream.height);
                sb.append("\n");

                sb.append(stream.host);
                sb.append(stream.path);
                sb.append("\n");
            }
        }

        return sb.toString();
    }

    /**
     * Builds a VOD media playlist for each stream that has hlsInfo and maps host+path to it.
     * Nothing is generated unless streams[0] has hlsInfo; after that, streams without it are
     * skipped. The raw-typed map holds String keys and String values.
     */
    public HashMap createHlsMediaPlaylistCache(Stream[] streams) {
        HashMap mediaPlaylistHashMap = new HashMap();
        if (streams != null && streams.length > 0 && streams[0].hlsInfo != null) {
            // fmp4 doesnt need the following part
            for (Stream stream : streams) {
                if (stream.hlsInfo == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder(1024*4);

                sb.append("#EXTM3U\n#EXT-X-VERSION:3\n");

                sb.append("#EXT-X-MEDIA-SEQUENCE:");
                sb.append(stream.hlsInfo.startIndex);
                sb.append("\n");

                sb.append("#EXT-X-PLAYLIST-TYPE:VOD\n");
                sb.append("#EXT-X-ALLOW-CACHE:YES\n");

                sb.append("#EXT-X-TARGETDURATION:");
                // segmentDuration is an int, so the floor changes nothing and the target is
                // segmentDuration + 1, e.g. 6 gives 7.
                sb.append((long)Math.floor(stream.hlsInfo.segmentDuration + 1));
                sb.append("\n");

                // segmentDuration * segmentsCount is very rough
                // Alternatively,
                // sum(#EXTINF max int that's less than segmentDuration)+#EXTINF(the last one)
                int numOfSegments = stream.hlsInfo.segmentsCount - stream.hlsInfo.startIndex;
                // Example: startIndex 2 and segmentsCount 5 give 3 entries, indices 2, 3 and 4;
                // index 4 equals segmentsCount - 1 and so takes lastSegmentDuration. If startIndex
                // is at or above segmentsCount, no segments are written.
                for (int i = 0; i < numOfSegments; i++) {
                    int segmentIndex = stream.hlsInfo.startIndex + i;
                    double duration;
                    if (segmentIndex < stream.hlsInfo.segmentsCount - 1)
                        duration = stream.hlsInfo.segmentDuration;
                    else
                        duration = stream.hlsInfo.lastSegmentDuration;

                    sb.append("#EXTINF:");
                    // A double is appended in Java's default form, so a duration of 6 becomes
                    // "#EXTINF:6.0,".
                    sb.append(duration);
                    sb.append(",\n");

                    // replace "_xx.ts" with the actual segment number
                    String url = stream.hlsInfo.tsUrl == null ? stream.hlsInfo.mp4Url : stream.hlsInfo.tsUrl.replaceFirst("_xx.ts", "_" + segmentIndex + ".ts");

                    // replaceFirst treats its first argument as a regular expression and changes
                    // only the first match; e.g. template "seg_xx.ts?a=1" with index 3 gives
                    // "seg_3.ts?a=1", and the index is then also appended as num, followed by
                    // yh=1.
                    sb.append(url);
                    sb.append("&num=");
                    sb.append(segmentIndex);
                    sb.append("&yh=1");
                    sb.append("\n");
                }

                sb.append("#EXT-X-ENDLIST");
                // The key is the same host+path string the master playlist writes as the variant
                // URI, so a lookup by that URI finds this playlist; two streams with the same
                // host+path keep only the later one.
                mediaPlaylistHashMap.put(stream.host + stream.path, sb.toString());
            }
        }
        return mediaPlaylistHashMap;
    }

    private YVideoSdk getYVideoSdk() {
        return YVideoSdk.getInstance();
    }

    /**
     * The feature manager is fetched from the SDK singleton on each call rather than cached in
     * this object.
     */
    private FeatureManager getFeatureManager() {
        return getYVideoSdk().getFeatureManager();
    }

    /**
     * Matches either HLS format, ignoring case; a null stream or null format gives false.
     */
    private boolean shouldCreateHlsPrePlaylist(Stream stream) {
        if (stream != null) {
            return M3U8_PLAYLIST.equalsIgnoreCase(stream.format) || M3U8_FMP4.equalsIgnoreCase(stream.format);
        }
        return false;
    }

}
