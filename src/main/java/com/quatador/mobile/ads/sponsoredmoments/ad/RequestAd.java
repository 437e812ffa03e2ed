/*
 * Pairs a native ad unit with a placement id and an ArExperiencePrefetcher created for that id in
 * the given context. Of the three, only the prefetcher is exposed, as the public request field.
 */
package com.quatador.mobile.ads.sponsoredmoments.ad;

import android.content.Context;

import com.flurry.android.internal.YahooNativeAdUnit;
import com.quatador.mobile.ads.arprefetch.ArExperiencePrefetcher;

public class RequestAd extends SponsoredMomentsAd {
    private String placementId;
    public ArExperiencePrefetcher request;
    private static final String TAG = RequestAd.class.getSimpleName();
    private Context context;

    public RequestAd(Context context, YahooNativeAdUnit yahooNativeAdUnit, String str) {
        super(yahooNativeAdUnit);
        this.nativeAdUnit = yahooNativeAdUnit;
        this.placementId = str;
        this.context = context;
        this.request = new ArExperiencePrefetcher(context, str);
    }
}
