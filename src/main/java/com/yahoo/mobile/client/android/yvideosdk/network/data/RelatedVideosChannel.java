/*
 * Gson wrapper for the "result" array of channel entries; callers read only its first element.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.data;

import com.google.gson.annotations.SerializedName;

public class RelatedVideosChannel {

    @SerializedName(value = "result")
    ChannelDetailsResponse[] mResult;

    public RelatedVideosChannel() {

    }
}
