/*
 * Gson model of a video marker: start time and duration as longs, plus color, action label and
 * type strings; missing numbers stay 0.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

public class Marker {

    @SerializedName("start_time")
    public long startTime;

    @SerializedName("duration")
    public long duration;

    @SerializedName("color")
    public String color; // TODO is this a hex string?

    @SerializedName("expand_action_label")
    public String expandActionLabel;

    @SerializedName("type")
    public String type;
}
