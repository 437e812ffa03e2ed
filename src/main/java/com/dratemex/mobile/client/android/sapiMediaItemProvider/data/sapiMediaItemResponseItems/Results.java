/*
 * Gson model of a results block: a colo string, an array of media objects and an untyped
 * instrument JSON tree.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;

public class Results {

    @SerializedName("colo")
    String colo;
    @SerializedName("mediaObj")
    MediaObj[] mediaObj;
    @SerializedName("instrument")
    JsonObject instrument;
}
