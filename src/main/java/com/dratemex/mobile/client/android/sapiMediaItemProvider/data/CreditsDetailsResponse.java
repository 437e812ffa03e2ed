/*
 * Gson maps a JSON name and its string array onto these fields.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.gson.annotations.SerializedName;

public class CreditsDetailsResponse {

    @SerializedName(value = "name")
    String mName;

    /**
     * Null when the key is missing.
     */
    @SerializedName(value = "value")
    String[] mValues;

    public CreditsDetailsResponse() {

    }
}
