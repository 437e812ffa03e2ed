/*
 * Wraps a native ad unit together with a landing-page URL. The URL is either read from the unit or
 * supplied by the caller, and the second constructor also marks the ad as coming from cache.
 */
package com.quatador.mobile.ads.sponsoredmoments.ad;

import com.flurry.android.internal.YahooNativeAdUnit;

public class LandingPageAd extends SponsoredMomentsAd {
    public String landingPageUrl;
    private static final String TAG = LandingPageAd.class.getSimpleName();

    public LandingPageAd(YahooNativeAdUnit yahooNativeAdUnit) {
        super(yahooNativeAdUnit);
        this.landingPageUrl = nativeAdUnit.getLandingPageUrl();
    }

    public LandingPageAd(YahooNativeAdUnit yahooNativeAdUnit, String str) {
        super(yahooNativeAdUnit);
        this.nativeAdUnit = yahooNativeAdUnit;
        this.landingPageUrl = str;
        this.fromCache = true;
    }
}
