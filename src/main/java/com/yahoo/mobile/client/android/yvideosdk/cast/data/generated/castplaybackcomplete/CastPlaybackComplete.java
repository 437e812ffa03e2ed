/*
 * Gson model of a JSON message: an "event" string plus a "data" object decoded into the sibling
 * Data class.
 */
package com.yahoo.mobile.client.android.yvideosdk.cast.data.generated.castplaybackcomplete;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CastPlaybackComplete {
    @SerializedName("event")
    @Expose
    public String event;

    @SerializedName("data")
    @Expose
    public Data data;
}
