/*
 * Gson model for the "frequency", "height", "width" and "images" keys; the images array is read
 * into Image objects and stays null when the key is absent.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

public class Visualseek {

    @SerializedName(value = "frequency")
    int frequency;
    @SerializedName(value = "height")
    int height;
    @SerializedName(value = "images")
    Image[] images;
    @SerializedName(value = "width")
    int width;

}
