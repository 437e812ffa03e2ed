package com.quatador.mobile.ads.sponsoredmoments.config;

/**
 * The sponsored moments set-up that AdManager reads while no remote settings decide: the ad unit,
 * how often an ad may show, and which ad kinds are on.
 */
public final class AdConfig {
    public String adId;
    public int adCount;
    public boolean enabled;
    public boolean frequencyCapEnabled;
    // Seconds that must pass after an ad was last seen before it shows again
    public long intervalSeconds;
    public boolean videoEnabled;
    public boolean ctaEnabled;
    public boolean flashSaleEnabled;
    public boolean dynamicAdEnabled;
    public boolean arAdEnabled;
}
