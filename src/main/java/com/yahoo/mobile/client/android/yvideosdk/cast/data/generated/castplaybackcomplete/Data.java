/*
 * Gson model of the object under CastPlaybackComplete's "data" key, holding title, description and
 * uuid strings and a duration.
 */
package com.yahoo.mobile.client.android.yvideosdk.cast.data.generated.castplaybackcomplete;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {
    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("description")
    @Expose
    public String description;

    @SerializedName("uuid")
    @Expose
    public String uuid;

    /**
     * Boxed Integer, so a missing "duration" key leaves this null rather than zero.
     */
    @SerializedName("duration")
    @Expose
    public Integer duration;
}
