/*
 * One config option as parsed by Gson: an integer id read into optionId and a string value read
 * into optionValue.
 */
package com.quatador.mobile.ads.sponsoredmoments.feedback;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"WeakerAccess", "FieldCanBeLocal", "MismatchedQueryAndUpdateOfCollection", "unused"})
public final class FeedbackOption {
    @SerializedName("id")
    @Expose
    public Integer optionId;
    @SerializedName("value")
    @Expose
    public String optionValue;
}
