package com.yahoo.mobile.client.android.yvideosdk.cast.data.generated.playbackprogress;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson target for a cast playback progress message. event and data are null when the JSON omits
 * them.
 */
public class CastPlaybackProgress {

    @SerializedName("event")
    @Expose
    public String event;

    @SerializedName("data")
    @Expose
    public Data data;
}
