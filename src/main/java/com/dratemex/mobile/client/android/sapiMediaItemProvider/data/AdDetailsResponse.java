/*
 * Gson fills both fields from the JSON keys named in their annotations.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.gson.annotations.SerializedName;

public class AdDetailsResponse {

    @SerializedName(value = "spaceid")
    String mSpaceId;

    @SerializedName(value = "hotlist_path")
    String mHotListPath;

    /**
     * Lets Gson build an empty instance before it sets the fields.
     */
    public AdDetailsResponse() {

    }
}
