/*
 * Gson fills the single nested node object from the JSON; it stays null when absent.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.gson.annotations.SerializedName;

public class PlayContextDetailsResponse {

    @SerializedName(value = "playcontext_node")
    PlayContextNodeDetailsResponse mPlayContextNode;

    public PlayContextDetailsResponse() {

    }
}
