package com.yahoo.mobile.client.android.yvideosdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultMediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.yahoo.mobile.client.android.yvideosdk.ads.VideoAdCallResponseContainer;
import com.yahoo.mobile.client.android.yvideosdk.ads.YAdBreaksManager;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.SapiMediaItemToYVideoAdapterUtil;

import java.util.Map;

/**
 * One video of the SDK: the player's media item, seen through the older YVideo metadata where
 * callers still read it. Parcelled with its media item, so a saved state can bring it back.
 */
public class YVideoInfo implements Parcelable {

    public static final Creator<YVideoInfo> CREATOR = new Creator<YVideoInfo>() {
        @Override
        public YVideoInfo createFromParcel(Parcel in) {
            return new YVideoInfo((MediaItem) in.readParcelable(YVideoInfo.class.getClassLoader()));
        }

        @Override
        public YVideoInfo[] newArray(int size) {
            return new YVideoInfo[size];
        }
    };

    private final MediaItem mediaItem;

    protected YVideoInfo(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public static YVideoInfo fromMediaItem(MediaItem mediaItem) {
        return new YVideoInfo(mediaItem);
    }

    /** A video known only by its uuid; the video API fills in the rest. */
    public static YVideoInfo fromUuid(String uuid) {
        SapiMediaItem mediaItem = new SapiMediaItem();
        mediaItem.setMediaItemIdentifier(SapiMediaItemIdentifier.builder().id(uuid).build());
        return new YVideoInfo(mediaItem);
    }

    /** A video played straight from its url, with the mime type code of InputOptions (0 mp4, 1 hls, ...). */
    public static YVideoInfo fromUrl(String url, int mimeType) {
        YVideo yVideo = YVideo.builder().statusCode("100").streamingUrl(url).build();
        yVideo.setMimeType(mimeType);
        SapiMediaItem mediaItem = SapiMediaItemToYVideoAdapterUtil.getSapiMediaItemFromYVideo(yVideo);
        mediaItem.setMimeType(SapiMediaItemToYVideoAdapterUtil.getMimeTypeFromInt(mimeType));
        return new YVideoInfo(mediaItem);
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    /** The media item as a YVideo; null for an item of another kind. */
    public YVideo getYVideo() {
        if (mediaItem instanceof SapiMediaItem) {
            return SapiMediaItemToYVideoAdapterUtil.getYVideoFromSapiMediaItem((SapiMediaItem) mediaItem);
        }
        if (mediaItem instanceof DefaultMediaItem) {
            return SapiMediaItemToYVideoAdapterUtil.getVideoFromDefaultMediaItem((DefaultMediaItem) mediaItem);
        }
        return null;
    }

    public String getUuid() {
        if (mediaItem == null || mediaItem.getMediaItemIdentifier() == null) {
            return null;
        }
        return mediaItem.getMediaItemIdentifier().getId();
    }

    public String getVideoId() {
        return getUuid();
    }

    public String getStreamingUrl() {
        YVideo yVideo = getYVideo();
        return yVideo == null ? null : yVideo.getStreamingUrl();
    }

    public boolean hasStreamingUrl() {
        return !TextUtils.isEmpty(getStreamingUrl());
    }

    /** The mime type code (0 mp4, 1 hls, 2 hls-fmp4, 3 mpd) of the item's stream. */
    public int getMimeType() {
        if (mediaItem instanceof SapiMediaItem) {
            return SapiMediaItemToYVideoAdapterUtil.getMimeTypeFromString(((SapiMediaItem) mediaItem).getMimeType());
        }
        YVideo yVideo = getYVideo();
        return yVideo == null ? 0 : yVideo.getMimeType();
    }

    /** The video API's status code of the video ("100" playable), or null before it answered. */
    public String getStatusCode() {
        YVideo yVideo = getYVideo();
        return yVideo == null ? null : yVideo.getStatusCode();
    }

    public boolean isDrmProtected() {
        YVideo yVideo = getYVideo();
        return yVideo != null && yVideo.getIsDrmProtected();
    }

    /** Titles of a live stream's segments by their cue label. */
    public Map<String, String> getVideoSegmentTitlesMap() {
        YVideo yVideo = getYVideo();
        return yVideo == null ? null : yVideo.getVideoSegmentTitlesMap();
    }

    /**
     * The ad breaks, ad call answers and ad type that the SDK's older ad flow kept with a video.
     * The player's ad delegates keep their own, so these stay empty (null) for the videos here.
     */
    public YAdBreaksManager getAdBreaksManager() {
        return null;
    }

    public VideoAdCallResponseContainer getAdCallResponseContainer() {
        return null;
    }

    public String getAdType() {
        return null;
    }

    /** Two infos are the same video when they hold the same item or items with the same uuid. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof YVideoInfo)) {
            return false;
        }
        YVideoInfo other = (YVideoInfo) o;
        return mediaItem == other.mediaItem || (getUuid() != null && getUuid().equals(other.getUuid()));
    }

    @Override
    public int hashCode() {
        return getUuid() == null ? System.identityHashCode(mediaItem) : getUuid().hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mediaItem instanceof Parcelable ? (Parcelable) mediaItem : null, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
