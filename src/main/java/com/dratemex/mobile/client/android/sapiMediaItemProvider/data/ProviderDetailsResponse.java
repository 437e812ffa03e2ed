package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a video's provider block. Every field binds as a String, including
 * secure_interval, so numeric JSON values arrive as text.
 */
public class ProviderDetailsResponse {

    @SerializedName(value = "provider_guid")
    String mProviderGuid;

    @SerializedName(value = "atlas_account_name")
    String mAtlasAccountName;

    @SerializedName(value = "provider_object_ref")
    String mProviderObjectReference;

    @SerializedName(value = "name")
    String mName;

    @SerializedName(value = "provider_id")
    String mProviderId;

    @SerializedName(value = "provider_url")
    String mProviderUrl;

    @SerializedName(value = "serving_protocol")
    String mServingProtocol;

    @SerializedName(value = "secure_key")
    String mSecureKey;

    @SerializedName(value = "secure_interval")
    String mSecureInterval;

    public ProviderDetailsResponse() {

    }
}
