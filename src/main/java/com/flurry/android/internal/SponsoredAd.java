package com.flurry.android.internal;

/**
 * The sponsored-ad asset of an ad unit: the advertiser's own post that the ad promotes. A click on
 * such an ad hides the ad view.
 */
public class SponsoredAd {
    private final String value;

    public SponsoredAd(String value) {
        this.value = value;
    }
}
