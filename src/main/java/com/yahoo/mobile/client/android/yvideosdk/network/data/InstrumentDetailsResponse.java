/*
 * Gson data holder mapping an instrument object's "context" and "algo" keys to two strings; absent
 * keys stay null.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.data;

import com.google.gson.annotations.SerializedName;

public class InstrumentDetailsResponse {

    @SerializedName(value = "context")
    String mInstrumentContext;

    @SerializedName(value = "algo")
    String mInstrumentAlgo;

    public InstrumentDetailsResponse() {

    }
}
