/*
 * Gson model with a start index, a count and a URL; unset numbers stay 0.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

public class Image {

    @SerializedName("start_index")
    int startIndex;
    @SerializedName("count")
    int count;
    @SerializedName("url")
    String url;
}
