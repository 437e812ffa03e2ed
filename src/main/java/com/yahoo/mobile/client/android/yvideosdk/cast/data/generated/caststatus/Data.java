/*
 * Gson model of the object under CastStatus's "data" key, holding title, uuid, playback state and
 * position, mute and caption settings, a live flag and a duration.
 */
package com.yahoo.mobile.client.android.yvideosdk.cast.data.generated.caststatus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("uuid")
    @Expose
    public String uuid;

    @SerializedName("playbackState")
    @Expose
    public String playbackState;

    @SerializedName("playbackPosition")
    @Expose
    public Integer playbackPosition;

    /**
     * The Boolean and Integer fields are boxed, so a key absent from the JSON leaves the field
     * null instead of false or zero; check before unboxing.
     */
    @SerializedName("mute")
    @Expose
    public Boolean mute;

    @SerializedName("showCC")
    @Expose
    public Boolean showCC;

    @SerializedName("selectedCCLang")
    @Expose
    public String selectedCCLang;

    @SerializedName("isLive")
    @Expose
    public Boolean isLive;

    @SerializedName("duration")
    @Expose
    public Integer duration;

}
