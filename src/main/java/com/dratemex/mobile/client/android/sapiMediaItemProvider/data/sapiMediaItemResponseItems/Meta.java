/*
 * Gson model of a media object's descriptive metadata: titles, timing, credits, provider, markers,
 * thumbnails, video types and flags. Numeric and boolean fields are primitives, so a missing key
 * reads as 0 or false, while strings, lists, maps and nested objects read as null.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.ThumbnailDetailsResponse;

import java.util.List;
import java.util.Map;

public class Meta {

    /**
     * Primitive long, so an item without event_start reads 0, the same value as an explicit 0;
     * event_stop behaves the same way.
     */
    @SerializedName("event_start")
    long eventStart;
    @SerializedName("title")
    String title;
    @SerializedName("description")
    String description;
    @SerializedName("attribution")
    String attribution;
    /**
     * Declared as int here, while VideoDetailsResponse holds duration as a boxed Long.
     */
    @SerializedName("duration")
    int duration;
    @SerializedName("genre")
    String genre;
    @SerializedName("show_name")
    String showName;
    @SerializedName("publish_time")
    String publishTime;
    @SerializedName("create_date")
    String createDate;
    @SerializedName("credits")
    Credits credits;
    @SerializedName("midroll_adpod_dur")
    long midrollAdpodDur;
    @SerializedName("video_markers")
    VideoMarkers videoMarkers;
    @SerializedName("view_count")
    long viewCount;
    @SerializedName("embed_rights")
    boolean embedRights;
    @SerializedName("nielsen_beacons")
    boolean nielsenBeacons;
    @SerializedName("castable")
    boolean castable;
    @SerializedName("thumbnail")
    String thumbnail;
    @SerializedName("url")
    String url;
    /**
     * Kept in the order sent, with duplicates; null when the key is absent.
     */
    @SerializedName("video_types")
    List<String> videoTypes;
    @SerializedName("event_stop")
    long eventStop;
    @SerializedName("age_gate")
    String ageGate;
    @SerializedName("provider")
    Provider provider;
    /**
     * JSON object whose values are parsed as Double; keys are kept as sent.
     */
    @SerializedName("finance_ticker")
    Map<String, Double> financeTicker;
    @SerializedName("provisioning_source")
    String provisioningSource;
    @SerializedName("allowed_connection_types")
    List<String> allowedConnectionTypes;
    /**
     * Reuses ThumbnailDetailsResponse, so each entry carries tag, width, height and url.
     */
    @SerializedName("resized_thumbnails")
    ThumbnailDetailsResponse[] resizedThumbnails;
    @SerializedName("thumbnail_dimensions")
    ThumbnailDimensions thumbnailDimensions;
    @SerializedName("live_state")
    String liveState;
}
