/*
 * Wraps an AdUnit from the response and builds its Viewability once, from the unit's display and
 * video rules. The analytics parameters are set separately and may be replaced later.
 */
package com.flurry.android.impl.ads.controller;

import com.flurry.android.impl.ads.protocol.v14.AdUnit;
import com.flurry.android.impl.ads.protocol.v14.NativeAdInfo;
import com.flurry.android.impl.ads.protocol.v14.NativeAsset;
import com.flurry.android.impl.ads.viewability.Viewability;

import java.util.HashMap;
import java.util.List;

/**
 * The data of one ad unit in an ad response: the unit, its native assets, the viewability it is
 * measured by, and the parameters its analytics logs carry.
 */
public class AdUnitData {
    private final AdUnit adUnit;
    private final Viewability viewability;
    /**
     * Null until setSnoopyLoggerParams is called.
     */
    private HashMap<String, Object> snoopyLoggerParams;

    public AdUnitData(AdUnit adUnit) {
        this.adUnit = adUnit;
        this.viewability = new Viewability(adUnit.viewabilityRules, adUnit.videoViewabilityRules);
    }

    public int getId() {
        return adUnit.id;
    }

    public AdUnit getAdUnit() {
        return adUnit;
    }

    public NativeAdInfo getNativeAdInfo() {
        return adUnit.nativeAdInfo;
    }

    public List<NativeAsset> getNativeAdAssets() {
        // Needs the unit's nativeAdInfo to be non-null, or this throws a NullPointerException.
        return adUnit.nativeAdInfo.assets;
    }

    public Viewability getViewability() {
        return viewability;
    }

    public HashMap<String, Object> getSnoopyLoggerParams() {
        return snoopyLoggerParams;
    }

    public void setSnoopyLoggerParams(HashMap<String, Object> snoopyLoggerParams) {
        this.snoopyLoggerParams = snoopyLoggerParams;
    }

    @Override
    public String toString() {
        // Only the unit's id, for example "12" for an ad unit with id 12.
        return String.valueOf(adUnit.id);
    }
}
