package com.flurry.android.impl.ads.controller;

import com.flurry.android.impl.ads.protocol.v14.NativeAsset;

import java.util.List;

/**
 * The data of one ad unit in an ad response: its id and its native assets.
 */
public class AdUnitData {
    private final int id;
    private final List<NativeAsset> nativeAdAssets;

    public AdUnitData(int id, List<NativeAsset> nativeAdAssets) {
        this.id = id;
        this.nativeAdAssets = nativeAdAssets;
    }

    public int getId() {
        return id;
    }

    public List<NativeAsset> getNativeAdAssets() {
        return nativeAdAssets;
    }

    @Override
    public String toString() {
        return String.valueOf(id);
    }
}
