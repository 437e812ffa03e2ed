/*
 * Gson model of a response status; code is held as a string, not a number.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

public class Status {

    @SerializedName("code")
    String code;
    @SerializedName("msg")
    String msg;
}
