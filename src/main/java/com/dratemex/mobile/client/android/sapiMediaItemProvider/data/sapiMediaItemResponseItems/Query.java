/*
 * Gson root wrapper whose results key holds the Results object.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

public class Query {

    @SerializedName("results")
    Results results;
}
