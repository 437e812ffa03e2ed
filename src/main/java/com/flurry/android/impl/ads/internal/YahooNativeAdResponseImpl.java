package com.flurry.android.impl.ads.internal;

import com.flurry.android.impl.ads.adobject.YahooNativeAdImpl;
import com.flurry.android.impl.ads.controller.AdController;

/**
 * The response a native ad was made ready with: the ads of its ad controller at that time.
 */
public class YahooNativeAdResponseImpl {
    private final AdController adController;

    public YahooNativeAdResponseImpl(YahooNativeAdImpl ad) {
        adController = ad.getAdController();
    }
}
