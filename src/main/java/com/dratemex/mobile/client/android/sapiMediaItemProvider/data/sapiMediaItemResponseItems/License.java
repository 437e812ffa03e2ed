/*
 * Gson model of a media item's license: account details, title and two flags. The JSON key
 * allow_liveseek maps to liveScrubbingAllowed, and missing flags default to false.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

public class License {

    @SerializedName("account_name")
    String accountName;
    @SerializedName("salesforce_id")
    String salesforceId;
    @SerializedName("account_id")
    String accountId;
    @SerializedName("originating_property")
    String originatingProperty;
    @SerializedName("title")
    String title;
    @SerializedName("is_drm")
    boolean isDrm;
    @SerializedName("allow_liveseek")
    boolean liveScrubbingAllowed;
}
