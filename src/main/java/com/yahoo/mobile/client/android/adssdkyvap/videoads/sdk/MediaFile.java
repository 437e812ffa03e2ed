package com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk;

/**
 * One media file of a video ad: the stream's URL with its type and bitrate.
 */
public class MediaFile {

    private final String link;
    private final String type;
    private final int bitrate;

    public MediaFile(String link, String type, int bitrate) {
        this.link = link;
        this.type = type;
        this.bitrate = bitrate;
    }

    public String getLink() {
        return link;
    }

    public String getType() {
        return type;
    }

    public int getBitrate() {
        return bitrate;
    }
}
