/*
 * Gson model of a content provider: ids, name, logo and site URLs, publisher id and the provider's
 * own video id, all kept as strings.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

public class Provider {

    @SerializedName("provider_id")
    String providerId;
    @SerializedName("logourl")
    String logourl;
    @SerializedName("name")
    String name;
    @SerializedName("url")
    String url;
    @SerializedName("publisher_id")
    String publisherId;
    @SerializedName("provider_video_id")
    String providerVideoId;
}
