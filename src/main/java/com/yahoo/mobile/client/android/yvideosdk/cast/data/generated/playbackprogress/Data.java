package com.yahoo.mobile.client.android.yvideosdk.cast.data.generated.playbackprogress;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** The receiver's play position (seconds) in the video it casts. */
public class Data {

    @SerializedName("uuid")
    @Expose
    public String uuid;

    @SerializedName("playbackPosition")
    @Expose
    public Integer playbackPosition;

    @SerializedName("duration")
    @Expose
    public Integer duration;
}
