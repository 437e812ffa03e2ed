/*
 * Gson fills two string ids from the JSON; a missing key leaves its field null.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.gson.annotations.SerializedName;

public class NflPlayersDetailsResponse {

    @SerializedName(value = "nfl_id")
    String mNflId;

    @SerializedName(value = "id")
    String mId;

    public NflPlayersDetailsResponse() {

    }
}
