/*
 * Gson data holder for one thumbnail; its tag is compared, as text, with the maximum screen width
 * to choose among a video's thumbnails.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.data;

import com.google.gson.annotations.SerializedName;

public class ThumbnailDetailsResponse {

    @SerializedName(value = "width")
    int mWidth;

    @SerializedName(value = "url")
    String mUrl;

    @SerializedName(value = "tag")
    String mTag;

    @SerializedName(value = "height")
    int mHeight;

    public ThumbnailDetailsResponse() {

    }
}
