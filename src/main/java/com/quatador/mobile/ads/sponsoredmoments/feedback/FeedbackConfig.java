/*
 * Gson target for the config JSON: version, bucketId, and the nested config object read into
 * options; gson is transient, so Gson skips it.
 */
package com.quatador.mobile.ads.sponsoredmoments.feedback;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"WeakerAccess", "FieldCanBeLocal", "unused"})
public class FeedbackConfig {
    transient Gson gson = new Gson();

    @SerializedName("version")
    @Expose
    public String version;
    @SerializedName("bucketId")
    @Expose
    public String bucketId;
    @SerializedName("config")
    @Expose
    public FeedbackOptions options;
}
