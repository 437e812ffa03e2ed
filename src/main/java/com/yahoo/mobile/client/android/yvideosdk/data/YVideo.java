/*
 * Defines the video metadata record: abstract getters for built properties plus four mutable
 * fields set after construction through chained setters. Instances come from builder(), which
 * presets numeric, boolean and collection defaults. Builder.build() then cleans up ISRC, activity
 * id, title and description, checks the event type, and hands off to autoBuild. getMvidJsonString
 * routes the video through SapiMvidAdapter to produce ad-related JSON. isSameVideoAs matches
 * videos by id or else by streaming URL.
 */
package com.yahoo.mobile.client.android.yvideosdk.data;

import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * YVideo Object for Video Metadata
 *
 * Plain old java object for video metadata.  To create a new
 * video object do
 *
 * {@code YVideo.builder().field1(value).field2(value).build()}
 */
@Deprecated
public abstract class YVideo implements Parcelable {
    private static final String TAG = YVideo.class.getSimpleName();

    /**
     * Unlike the abstract properties, these never pass through Builder. They stay null or 0 until
     * a setter is called and can be changed at any time afterwards.
     */
    private String hlsMasterPlaylist;

    private int mimeType;

    /**
     * Raw Map, so callers must cast keys and values themselves.
     */
    private Map hlsMediaPlaylistCache;

    private LightrayData lightrayData;

    /**
     * The only two valid eventType values; Builder.build rejects anything outside the range
     * TYPE_VOD to TYPE_LIVE.
     */
    public static final int TYPE_VOD = 0;
    public static final int TYPE_LIVE = 1;
    /**
     * SOURCE retention drops this annotation at compile time. It only marks int parameters that
     * should hold an event type and enforces nothing at runtime, which is why build checks the
     * range itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventType {}

    /**
     * Only the properties listed here get defaults. For example, cues, networkHeaders and
     * videoSegmentTitlesMap start as empty collections, wifiAllowed starts true, and eventType
     * starts at TYPE_VOD so the range check in build passes.
     */
    public static Builder builder() {
        return new $AutoValue_YVideo.Builder().viewCount(0)
                .duration(0)
                .width(0)
                .height(0)
                .isCastable(false)
                .nielsenBeacons(false)
                .isDrmProtected(false)
                .aspectRatio(0)
                .eventType(TYPE_VOD)
                .wifiAllowed(true)
                .cues(Collections.<Cue>emptyList())
                .networkHeaders(Collections.<String, String>emptyMap())
                .videoSegmentTitlesMap(Collections.<String, String>emptyMap())
                .isLiveScrubbingAllowed(false)
                .eventStart(0)
                .eventEnd(0);
    }

    public String getHlsMasterPlaylist() {
        return hlsMasterPlaylist;
    }

    public int getMimeType() {
        return mimeType;
    }

    public Map getHlsMediaPlaylistCache() {
        return hlsMediaPlaylistCache;
    }

    /**
     * Each setter mutates this instance and returns it, so calls can be chained on a built video,
     * e.g. video.setMimeType(m).setHlsMasterPlaylist(p).
     */
    public YVideo setHlsMasterPlaylist(String hlsMasterPlaylist) {
        this.hlsMasterPlaylist = hlsMasterPlaylist;
        return this;
    }

    public YVideo setHlsMediaPlaylistCache(Map hlsMediaPlaylistCache) {
        this.hlsMediaPlaylistCache = hlsMediaPlaylistCache;
        return this;
    }

    public YVideo setMimeType(int mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public LightrayData getLightrayData() { return lightrayData; }
    public YVideo setLightrayData(LightrayData lightrayData) {
        this.lightrayData = lightrayData;
        return this;
    }

    // Fields

    public abstract String getId();
    public abstract String getIsrc();
    public abstract String getMmActivityId();
    public abstract String getProviderName();
    public abstract long getViewCount();
    public abstract int getDuration();
    public abstract String getStatusCode();
    public abstract String getStatusMessage();
    public abstract String getTitle();
    public abstract String getDescription();
    public abstract String getThumbnailUrl();
    public abstract String getArticleUrl();
    public abstract List<String> getLabelList();
    public abstract List<String> getTags();
    public abstract List<MarkerMetadata> getSegments();
    public abstract int getWidth();
    public abstract int getHeight();
    public abstract String getStreamingUrl();
    public abstract String getSpaceId();
    public abstract boolean getIsDrmProtected();
    public abstract String getDrmType();
    public abstract boolean getIsCastable();
    public abstract String getYvapAdResponse();
    public abstract boolean getNielsenBeacons();
    public abstract float getAspectRatio();
    public abstract String getLmsId();
    public abstract int getEventType();
    public abstract List<Cue> getCues();
    public abstract String getYvapAdBreaks();
    public abstract boolean isWifiAllowed();
    public abstract String getRcMode();
    public abstract String getPublishTime();
    public abstract String getShowName();
    public abstract String getCdn();
    public abstract List<String> getMainArtistList();
    public abstract List<String> getFeaturedArtistList();
    public abstract List<String> getDirectorList();
    public abstract JsonObject getPlaylistInstrumentation();
    public abstract JsonObject getVrm();
    public abstract String getLiveState();
    /**
     * Boxed Long, so unlike the primitive getters it can return null.
     */
    public abstract Long getMidrollAdoptDur();
    public abstract Map<String, String> getNetworkHeaders();
    public abstract Map<String, String> getVideoSegmentTitlesMap();
    public abstract Map<String, Double> getFinanceTickers();
    public abstract String getPlaylistId();
    public abstract String getVideoSessionId();
    public abstract String getPlayerSessionId();
    public abstract String getProviderId();
    public abstract boolean getIsLiveScrubbingAllowed();
    public abstract long getEventStart();
    public abstract long getEventEnd();

    /*
     * Utility methods
     */

    /**
     * Generates the MVID json string for this video.
     */
    public String getMvidJsonString() {
        // Creates a new SapiMvidAdapter from this video's id, duration, ad response and ad breaks
        // on every call and serializes it; the result is not cached.
        return SapiMvidAdapter.fromVideo(this).toMvidJsonObject().toString();
    }

    /**
     * Fixed at false in this base type.
     */
    public boolean isVevoVideo() {
        return false;
    }

    public static abstract class Builder {

        public abstract Builder id(String id);
        public abstract Builder isrc(String isrc);
        public abstract Builder mmActivityId(String mmActivityId);
        public abstract Builder title(String title);
        public abstract Builder description(String description);
        public abstract Builder showName(String showName);
        public abstract Builder cdn(String cdn);
        public abstract Builder providerName(String providerName);
        public abstract Builder mainArtistList(List<String> artistList);
        public abstract Builder featuredArtistList(List<String> artistList);
        public abstract Builder directorList(List<String> directorList);
        public abstract Builder viewCount(long viewCount);
        public abstract Builder duration(int duration);
        public abstract Builder statusCode(String statusCode);
        public abstract Builder statusMessage(String statusMessage);
        public abstract Builder thumbnailUrl(String thumbnailUrl);
        public abstract Builder articleUrl(String articleUrl);
        public abstract Builder labelList(List<String> labelList);
        public abstract Builder tags(List<String> tags);
        public abstract Builder segments(List<MarkerMetadata> segments);
        public abstract Builder width(int width);
        public abstract Builder height(int height);
        public abstract Builder streamingUrl(String streamingUrl);
        public abstract Builder spaceId(String spaceId);
        public abstract Builder isDrmProtected(boolean value);
        public abstract Builder drmType(String drmType);
        public abstract Builder isCastable(boolean value);
        public abstract Builder yvapAdResponse(String value);
        public abstract Builder nielsenBeacons(boolean value);
        public abstract Builder aspectRatio(float aspectRatio);
        public abstract Builder lmsId(String lmsId);
        public abstract Builder eventType(@EventType int value);
        public abstract Builder cues(List<Cue> cues);
        public abstract Builder yvapAdBreaks(String value);
        public abstract Builder wifiAllowed(boolean value);
        public abstract Builder publishTime(String value);
        public abstract Builder rcMode(String value);
        public abstract Builder vrm(JsonObject value);
        public abstract Builder liveState(String value);
        public abstract Builder midrollAdoptDur(Long value);
        public abstract Builder networkHeaders(Map<String, String> value);
        public abstract Builder playlistInstrumentation(JsonObject value);
        public abstract Builder videoSegmentTitlesMap(Map<String, String> value);
        public abstract Builder financeTickers(Map<String, Double> value);
        public abstract Builder playlistId(String value);
        public abstract Builder videoSessionId(String value);
        public abstract Builder playerSessionId(String value);
        public abstract Builder providerId(String value);
        public abstract Builder isLiveScrubbingAllowed(boolean value);
        public abstract Builder eventStart(long eventStart);
        public abstract Builder eventEnd(long eventEnd);

        /**
         * Builder-side getters that build reads back in order to clean up the values set so far.
         */
        public abstract String getIsrc();

        public abstract String getMmActivityId();

        public abstract String getTitle();

        public abstract String getDescription();

        /**
         * Implemented by the generated builder; called by {@link #build()} after normalization.
         */
        public abstract YVideo autoBuild();

        @EventType
        public abstract int getEventType();

        /**
         * Writes the cleaned values back into this builder before autoBuild, so the builder itself
         * is changed. Calling build twice gives the same result because each step leaves
         * already-clean values as they are.
         */
        public YVideo build() {

            // A null isrc or mmActivityId is replaced by an empty string, so both reach autoBuild
            // non-null.
            isrc(getIsrc() != null ? getIsrc() : "");
            mmActivityId(getMmActivityId() != null ? getMmActivityId() : "");
            // Strips every carriage return and line feed; e.g. Top, a line feed, then Story
            // becomes "TopStory". A null title or description stays null rather than becoming
            // empty.
            title(getTitle() != null ? getTitle().replaceAll("[\n\r]", "") : null);
            description(getDescription() != null ? getDescription().replaceAll("[\n\r]", "") : null);
            // Only 0 and 1 pass. A value such as 2 or -1 throws IllegalStateException, and by then
            // the setters above have already changed the builder.
            if (getEventType() < TYPE_VOD || getEventType() > TYPE_LIVE) {
                throw new IllegalStateException("Unknown event type!");
            }
            return autoBuild();
        }
    }


    /**
     * Returns true when both ids are non-empty and equal. Otherwise it falls back to the streaming
     * URLs, so two videos with different ids but the same non-empty streaming URL still count as
     * the same.
     */
    public boolean isSameVideoAs(YVideo otherYVideo) {
        if (this == otherYVideo) return true; // same object
        if (otherYVideo == null) return false; // not same object and other is null

        // check id values
        if (!TextUtils.isEmpty(otherYVideo.getId()) && !TextUtils.isEmpty(getId()) &&
                otherYVideo.getId().equals(getId())) return true;

        // check streaming url values
        return !TextUtils.isEmpty(otherYVideo.getStreamingUrl()) &&
                !TextUtils.isEmpty(getStreamingUrl()) &&
                otherYVideo.getStreamingUrl().equals(getStreamingUrl());
    }
}
