/*
 * Gson model of one playable stream variant: location (host, path, cdn), dimensions, frame rate,
 * bitrates, format, DRM type, flags and optional HLS details. Numeric fields are primitives, so a
 * missing key reads as 0 and booleans read as false.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

public class Stream {

    @SerializedName("path")
    public String path;
    @SerializedName("is_primary")
    public boolean isPrimary;
    @SerializedName("height")
    public int height;
    @SerializedName("framerate")
    public int framerate;
    @SerializedName("format")
    public String format;
    @SerializedName("duration")
    public int duration;
    @SerializedName("host")
    public String host;
    @SerializedName("bitrate")
    public int bitrate;
    @SerializedName("mime_type")
    public String mimeType;
    @SerializedName("width")
    public int width;
    @SerializedName("channels")
    public int channels;
    @SerializedName("drm_type")
    public String drmType;
    /**
     * Separate from bitrate; both stay 0 when their keys are missing.
     */
    @SerializedName("avgbitrate")
    public int averageBitrate;
    /**
     * The JSON key default is a Java keyword, so the field is named isDefault.
     */
    @SerializedName("default")
    public boolean isDefault;
    /**
     * Null for streams sent without hls_info.
     */
    @SerializedName("hls_info")
    public HlsInfo hlsInfo;
    @SerializedName("aspect_ratio")
    public float aspectRatio;
    @SerializedName("rc_mode")
    public String rcmode;
    @SerializedName("live")
    public boolean live;
    @SerializedName("cdn")
    public String cdn;
}
