package com.quatador.mobile.ads.sponsoredmoments.feedback;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson builds this through its no-argument constructor, so a config without negative options
 * keeps the empty list. Positive options stay untyped Objects.
 */
@SuppressWarnings({"WeakerAccess", "FieldCanBeLocal", "unused"})
public final class FeedbackOptions {
    @SerializedName("pos_options")
    @Expose
    public List<Object> positiveOptions;
    @SerializedName("neg_options")
    @Expose
    public List<FeedbackOption> negativeOptions = new ArrayList<>();
}
