/*
 * Gson model that pairs the ad break string with an Adrules object read from the "adRules" key.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

public class Yvap {
    @SerializedName(value = "adBreaks")
    String adBreaks;
    @SerializedName(value = "adRules")
    Adrules adrules;
}
