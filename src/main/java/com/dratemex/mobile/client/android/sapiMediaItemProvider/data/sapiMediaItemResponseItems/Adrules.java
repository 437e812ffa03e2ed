/*
 * Gson model holding the ad response string from a media item response.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

public class Adrules {

    @SerializedName("adResponse")
    String adResponse;
}
