/*
 * Gson model for a thumbnail's height and width; absent keys leave 0.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

public class ThumbnailDimensions {
    @SerializedName(value = "height")
    int height;
    @SerializedName(value = "width")
    int width;
}
