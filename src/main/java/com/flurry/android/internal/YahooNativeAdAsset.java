package com.flurry.android.internal;

import com.flurry.android.impl.ads.protocol.v14.NativeAsset;

/**
 * Public view of a native ad asset: its name and value.
 */
public class YahooNativeAdAsset {
    private final String name;
    private final String value;

    public YahooNativeAdAsset(NativeAsset asset) {
        this.name = asset.name;
        this.value = asset.value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
