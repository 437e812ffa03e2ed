/*
 * Gson model of one media object in a results list, tying together its id, caption tracks,
 * streams, stream profiles, metadata, yvap, metrics, visual seek, license, alternative protocols
 * and status. vrm stays an untyped JsonObject, and array fields are null, not empty, when their
 * keys are absent.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;

public class MediaObj {

    @SerializedName("id")
    String id;
    @SerializedName("closedcaptions")
    ClosedCaption[] closedCaptions;
    @SerializedName("streams")
    Stream[] streams;
    @SerializedName("streamProfiles")
    StreamProfile[] streamProfiles;
    @SerializedName("meta")
    Meta meta;
    @SerializedName("yvap")
    Yvap yvap;
    @SerializedName("metrics")
    Metrics metrics;
    @SerializedName("visualseek")
    Visualseek visualseek;
    @SerializedName("license")
    License license;
    @SerializedName("streamAlternativeProtocols")
    StreamAlternativeProtocols streamAlternativeProtocols;
    @SerializedName("vpaTraceDigest")
    String vpaTraceDigest;
    @SerializedName("vrm")
    JsonObject vrm;
    @SerializedName("status")
    Status status;

}
