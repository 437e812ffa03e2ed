package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.gson.annotations.SerializedName;

/**
 * Model class to parse details pertaining to Thumbnail which are available as part of the video
 * details.
 */
public class ThumbnailDetailsResponse {

    @SerializedName("tag")
    public String mTag;
    /**
     * Height and width become 0 when absent, so 0 means no size was given.
     */
    @SerializedName("height")
    public int mHeight;
    @SerializedName("url")
    public String mUrl;
    @SerializedName("width")
    public int mWidth;
}
