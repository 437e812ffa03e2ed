/*
 * The node nested in a play-context response, filled by Gson.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.gson.annotations.SerializedName;

public class PlayContextNodeDetailsResponse {

    @SerializedName(value = "tags")
    String[] mTags;

    @SerializedName(value = "id")
    String mId;

    @SerializedName(value = "path")
    String mPath;

    /**
     * A boxed Long, so a missing weight stays null instead of 0.
     */
    @SerializedName(value = "weight")
    Long mWeight;

    public PlayContextNodeDetailsResponse() {

    }
}
