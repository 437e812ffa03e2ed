/*
 * Wraps a native ad unit as a large card. The constructor copies the 1200 by 627 image URL, the
 * sponsor and the summary once, so the getters just return the stored values.
 */
package com.quatador.mobile.ads.sponsoredmoments.ad;

import com.flurry.android.internal.AdImage;
import com.flurry.android.internal.YahooNativeAdUnit;

import java.net.URL;

public final class LargeCardAd extends SponsoredMomentsAd {
    protected String imageUrl;
    protected String sponsor;
    protected String summary;

    public LargeCardAd(YahooNativeAdUnit yahooNativeAdUnit) {
        super(yahooNativeAdUnit);

        // imageUrl stays null when the unit has no such image or the image carries no URL.
        AdImage adImage = this.nativeAdUnit.get1200By627Image();

        if (adImage != null) {
            URL url = adImage.getURL();

            if (url != null) {
                this.imageUrl = url.toString();
            }
        }

        this.sponsor = this.nativeAdUnit.getSponsor();

        this.summary = this.nativeAdUnit.getSummary();
    }

    public final String getLargeImageUrl() {
        return this.imageUrl;
    }

    public final String getSponsor() {
        return this.sponsor;
    }

    public final String getSummary() {
        return this.summary;
    }
}
