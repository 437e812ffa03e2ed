package com.yahoo.mobile.client.android.yvideosdk.api.data;

import android.location.Location;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.ImageView.ScaleType;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.ui.ScalableViewUtils;
import com.yahoo.mobile.client.android.yvideosdk.YVideoMetadata;
import com.yahoo.mobile.client.android.yvideosdk.network.SapiMediaItemToYVideoAdapterUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * What an app asks the video SDK to play and how: one video by uuid or url, a uuid or metadata
 * list, or a channel, with the experience it plays in, its scale types and its lightbox mode.
 * Built with {@link #builder()}; the values are held by $AutoValue_InputOptions.
 */
public abstract class InputOptions implements Parcelable {

    public abstract Map<String, String> getNetworkHeaders();

    public abstract ScaleType getVideoScaleType();

    public abstract ScaleType getImageScaleType();

    public abstract int getRawVideoScaleType();

    public abstract int getRawImageScaleType();

    public abstract String getVideoUUid();

    public abstract String getExperienceName();

    public abstract String getExperienceType();

    public abstract String getVideoUrl();

    public abstract String getPosterUrl();

    public abstract Location getLocation();

    public abstract int getMimeType();

    public abstract String getChannelId();

    public abstract String getChannelAlias();

    public abstract List<String> getVideoUUidList();

    public abstract List<YVideoMetadata> getVideoMetadataList();

    public abstract String getLightboxVideosMode();

    public abstract boolean getRepeatMode();

    public abstract Map<String, String> getVideoSegmentTitlesMap();

    public abstract boolean getIsVertical();

    public abstract boolean isContinuousPlayEnabled();

    public abstract String getAdDebug();

    public abstract float getAspectRatio();

    public abstract Map<String, String> getCustomOptions();

    public abstract InstrumentationParams getInstrumentationParamOptions();

    public abstract Builder toBuilder();

    /**
     * Only experienceName must be set: no headers or custom options, unset scale types, mime type
     * 0, "related-videos" lightbox mode, no repeat, not vertical, no continuous play and no aspect
     * ratio (0) are the defaults.
     */
    public static Builder builder() {
        return new $AutoValue_InputOptions.Builder()
                .networkHeaders(Collections.<String, String>emptyMap())
                .rawVideoScaleType(ScalableViewUtils.UNSET)
                .rawImageScaleType(ScalableViewUtils.UNSET)
                .experienceType("")
                .mimeType(0)
                .lightboxVideosMode("related-videos")
                .repeatMode(false)
                .isVertical(false)
                .continuousPlayEnabled(false)
                .aspectRatio(0f)
                .customOptions(Collections.<String, String>emptyMap());
    }

    /** The single video these options name by uuid, or null. */
    public String getVideoId() {
        return getVideoUUid();
    }

    /**
     * Tells these options apart from others: the video's uuid, else its url, else the uuid list,
     * else the channel id or alias, else the metadata list.
     */
    public String getUniqueId() {
        if (!TextUtils.isEmpty(getVideoUUid())) {
            return getVideoUUid();
        }
        if (!TextUtils.isEmpty(getVideoUrl())) {
            return getVideoUrl();
        }
        if (getVideoUUidList() != null && !getVideoUUidList().isEmpty()) {
            return TextUtils.join(",", getVideoUUidList());
        }
        if (!TextUtils.isEmpty(getChannelId())) {
            return getChannelId();
        }
        if (!TextUtils.isEmpty(getChannelAlias())) {
            return getChannelAlias();
        }
        return String.valueOf(getVideoMetadataList());
    }

    /** The raw video scale type when set, else the ImageView scale type converted, else UNSET. */
    public int getMeasuredVideoScaleType() {
        return measured(getRawVideoScaleType(), getVideoScaleType());
    }

    public int getMeasuredImageScaleType() {
        return measured(getRawImageScaleType(), getImageScaleType());
    }

    private static int measured(int raw, ScaleType scaleType) {
        if (raw != ScalableViewUtils.UNSET || scaleType == null) {
            return raw;
        }
        return ScalableViewUtils.convertImageScaleType(scaleType);
    }

    public abstract static class Builder {

        public abstract Builder networkHeaders(Map<String, String> networkHeaders);

        public abstract Builder videoScaleType(ScaleType videoScaleType);

        public abstract Builder imageScaleType(ScaleType imageScaleType);

        public abstract Builder rawVideoScaleType(int rawVideoScaleType);

        public abstract Builder rawImageScaleType(int rawImageScaleType);

        public abstract Builder videoUUid(String videoUUid);

        public abstract Builder experienceName(String experienceName);

        public abstract Builder experienceType(String experienceType);

        public abstract Builder videoUrl(String videoUrl);

        public abstract Builder posterUrl(String posterUrl);

        public abstract Builder location(Location location);

        public abstract Builder mimeType(int mimeType);

        public abstract Builder channelId(String channelId);

        public abstract Builder channelAlias(String channelAlias);

        public abstract Builder videoUUidList(List<String> videoUUidList);

        public abstract Builder videoMetadataList(List<YVideoMetadata> videoMetadataList);

        public abstract Builder lightboxVideosMode(String lightboxVideosMode);

        public abstract Builder repeatMode(boolean repeatMode);

        public abstract Builder videoSegmentTitlesMap(Map<String, String> videoSegmentTitlesMap);

        public abstract Builder isVertical(boolean isVertical);

        public abstract Builder continuousPlayEnabled(boolean continuousPlayEnabled);

        public abstract Builder adDebug(String adDebug);

        public abstract Builder aspectRatio(float aspectRatio);

        public abstract Builder customOptions(Map<String, String> customOptions);

        public abstract Builder instrumentationParamOptions(InstrumentationParams instrumentationParamOptions);

        abstract InputOptions autoBuild();

        public InputOptions build() {
            return autoBuild();
        }
    }

    /** The media item these options play, as the player view takes it. */
    public List<MediaItem> toMediaItems() {
        return Collections.singletonList(SapiMediaItemToYVideoAdapterUtil.getMediaItem(this));
    }
}
