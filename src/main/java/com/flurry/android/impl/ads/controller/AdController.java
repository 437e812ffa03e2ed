package com.flurry.android.impl.ads.controller;

import com.flurry.android.impl.ads.protocol.v14.NativeAdInfo;
import com.flurry.android.impl.ads.protocol.v14.NativeAsset;

import java.util.List;

/**
 * The ads one request brought for an ad object, and the current one among them: events are
 * resolved against the current ad unit, which the ad unit that sends an event sets first.
 */
public class AdController {
    private final List<AdUnitData> adUnitDataList;
    private AdUnitData currentAdUnit;

    /** adUnitDataList must hold at least one ad unit; the first is the current one. */
    public AdController(List<AdUnitData> adUnitDataList) {
        this.adUnitDataList = adUnitDataList;
        this.currentAdUnit = adUnitDataList.get(0);
    }

    public List<AdUnitData> getAdUnitDataList() {
        return adUnitDataList;
    }

    public synchronized AdUnitData getAdUnitData() {
        return currentAdUnit;
    }

    public List<NativeAsset> getNativeAdAssets() {
        return getAdUnitData().getNativeAdAssets();
    }

    public NativeAdInfo getNativeAdInfo() {
        return getAdUnitData().getNativeAdInfo();
    }

    /** Makes the unit with this id in this section the current one; unknown ones are ignored. */
    public synchronized void setCurrentAdUnit(String adSpace, int id) {
        for (AdUnitData data : adUnitDataList) {
            if (data.getId() == id && data.getAdUnit().adSpace.equals(adSpace)) {
                currentAdUnit = data;
                return;
            }
        }
    }

    /** True once any of the ads has passed its expiration time (0: none). */
    public boolean isExpired() {
        long now = System.currentTimeMillis();
        for (AdUnitData data : adUnitDataList) {
            long expiration = data.getAdUnit().expiration;
            if (expiration > 0 && now >= expiration) {
                return true;
            }
        }
        return false;
    }
}
