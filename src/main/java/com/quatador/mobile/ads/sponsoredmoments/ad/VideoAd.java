/*
 * Wraps a native ad unit as a video ad, capturing its video section once at construction alongside
 * the base fields.
 */
package com.quatador.mobile.ads.sponsoredmoments.ad;

import com.flurry.android.internal.YahooNativeAdUnit;

public final class VideoAd extends SponsoredMomentsAd {
    public YahooNativeAdUnit.VideoSection videoSection;

    public VideoAd(YahooNativeAdUnit nativeAdUnit) {
        super(nativeAdUnit);
        this.videoSection = nativeAdUnit.getVideoSection();
    }
}
