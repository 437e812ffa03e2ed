/*
 * Gson data model for one stream entry of a media item response. Each field is filled from the
 * JSON key named in its annotation, and keys missing from the JSON leave the Java defaults of 0,
 * false or null.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

public class StreamProfile {

    @SerializedName(value = "avgbitrate")
    int averageBitrate;
    @SerializedName(value = "bitrate")
    int bitrate;
    @SerializedName(value = "cdn")
    String cdn;
    @SerializedName( value = "channels")
    int channels;
    @SerializedName( value = "drm_type")
    public String drmType;
    @SerializedName( value = "duration")
    int duration;
    @SerializedName( value = "format")
    String format;
    @SerializedName( value = "framerate")
    int framerate;
    @SerializedName( value = "height")
    int height;
    @SerializedName( value = "host")
    String host;
    @SerializedName( value = "is_primary")
    boolean isPrimary;
    @SerializedName( value = "live")
    boolean live;
    @SerializedName( value = "mime_type")
    String mimeType;
    @SerializedName( value = "path")
    String path;
    @SerializedName( value = "width")
    int width;

}
