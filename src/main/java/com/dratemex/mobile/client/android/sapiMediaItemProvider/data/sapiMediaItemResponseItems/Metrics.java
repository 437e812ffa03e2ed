/*
 * Gson model of measurement data: arrays of ywa entries and beacons plus several identifier
 * strings. The beacons key maps to the field beaconses, and both arrays are null, not empty, when
 * absent.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import com.google.gson.annotations.SerializedName;

public class Metrics {

    @SerializedName("ywa")
    Ywa[] ywas;
    @SerializedName("isrc")
    String isrc;
    @SerializedName("mmActivityId")
    String mmActivityId;
    @SerializedName("mediametrie")
    String mediametrie;
    @SerializedName("pspid")
    String pspid;
    @SerializedName("plidl")
    String plidl;
    @SerializedName("comscore_cm5")
    String comscoreCm5;
    @SerializedName("comscore6")
    String comscore6;
    @SerializedName("beacons")
    Beacon[] beaconses;


}
