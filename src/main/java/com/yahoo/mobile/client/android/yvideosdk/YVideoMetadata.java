package com.yahoo.mobile.client.android.yvideosdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;

/**
 * Metadata of one video as the SDK hands it to apps and takes it back in InputOptions: its info,
 * and whether the video API answered it with an error status.
 */
public class YVideoMetadata implements Parcelable {

    /** The video API's status code of a playable video. */
    private static final String STATUS_OK = "100";

    public static final Creator<YVideoMetadata> CREATOR = new Creator<YVideoMetadata>() {
        @Override
        public YVideoMetadata createFromParcel(Parcel in) {
            return new YVideoMetadata((YVideoInfo) in.readParcelable(YVideoInfo.class.getClassLoader()));
        }

        @Override
        public YVideoMetadata[] newArray(int size) {
            return new YVideoMetadata[size];
        }
    };

    private final YVideoInfo videoInfo;

    public YVideoMetadata(YVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public YVideoInfo getVideoInfo() {
        return videoInfo;
    }

    /** True when the video API gave a status other than OK, or no video at all. */
    public boolean isError() {
        YVideo yVideo = videoInfo == null ? null : videoInfo.getYVideo();
        return yVideo == null || !STATUS_OK.equals(yVideo.getStatusCode());
    }

    public String getStreamingUrl() {
        return videoInfo == null ? null : videoInfo.getStreamingUrl();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof YVideoMetadata && (videoInfo == null ? ((YVideoMetadata) o).videoInfo == null : videoInfo.equals(((YVideoMetadata) o).videoInfo));
    }

    @Override
    public int hashCode() {
        return videoInfo == null ? 0 : videoInfo.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(videoInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
