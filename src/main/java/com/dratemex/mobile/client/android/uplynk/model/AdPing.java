/*
 * Gson-mapped holder for a response with the floats next_time and currentBreakEnd and an ads
 * object of the same Ads type UpLynkPlay parses; it has getters only.
 */
package com.dratemex.mobile.client.android.uplynk.model;

import com.google.gson.annotations.SerializedName;

public class AdPing {

    @SerializedName("next_time")
    private float nextTime;
    @SerializedName("currentBreakEnd")
    private float currentBreakEnd;
    private UpLynkPlay.Ads ads;

    public UpLynkPlay.Ads getAds() {
        return ads;
    }

    public float getNextTime() {
        return nextTime;
    }

    public float getCurrentBreakEnd() {
        return currentBreakEnd;
    }
}
