/*
 * Gson model of HLS segment details for a stream: segment durations, MP4 and TS URLs, segment
 * count, start index and MIME type. The last segment's duration is a double, while the regular one
 * is an int.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

public class HlsInfo {

    @SerializedName("segment_duration")
    public int segmentDuration;
    @SerializedName("last_segment_duration")
    public double lastSegmentDuration;
    @SerializedName("mp4_url")
    public String mp4Url;
    @SerializedName("ts_url")
    public String tsUrl;
    @SerializedName("segments_count")
    public int segmentsCount;
    @SerializedName("start_index")
    public int startIndex;
    @SerializedName("mime_type")
    public String mimeType;

}
