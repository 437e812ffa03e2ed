/*
 * One key/value string pair from a stream's alternative protocol parameter list, filled by Gson.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

public class AlternativeProtocolsParameter {

    @SerializedName("key")
    public String key;
    @SerializedName("value")
    public String value;

}
