/*
 * Gson model that keeps the "markers" array as untyped JsonObject elements for later reading.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class VideoMarkers {
    @SerializedName(value = "markers")
    JsonObject[] markers;
}
