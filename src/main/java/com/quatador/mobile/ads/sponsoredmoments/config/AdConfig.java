package com.quatador.mobile.ads.sponsoredmoments.config;

import android.content.Context;
import android.content.res.Resources;

import com.quatador.mobile.ads.sponsoredmoments.R;

/**
 * The sponsored moments set-up that AdManager reads while no remote settings decide: the ad unit,
 * how often an ad may show, and which ad kinds are on.
 */
public final class AdConfig {
    public String adId;
    public String bucketId;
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

    /** The app's set-up, from values/moments-ar.xml: the ad unit and its queue length, the interval and the ad kinds that are on. */
    public static AdConfig fromResources(Context context) {
        Resources resources = context.getResources();
        AdConfig config = new AdConfig();
        config.adId = resources.getString(R.string.sm_ad_unit_id);
        config.bucketId = resources.getString(R.string.sm_bucket_id);
        config.adCount = resources.getInteger(R.integer.sm_ad_count);
        config.intervalSeconds = resources.getInteger(R.integer.sm_ad_interval_seconds);
        config.frequencyCapEnabled = resources.getBoolean(R.bool.sm_frequency_cap_enabled);
        config.enabled = resources.getBoolean(R.bool.sm_panorama_ad_enabled);
        config.ctaEnabled = resources.getBoolean(R.bool.sm_playable_ad_enabled);
        config.videoEnabled = resources.getBoolean(R.bool.sm_video_ad_enabled);
        config.flashSaleEnabled = resources.getBoolean(R.bool.sm_flash_sale_enabled);
        config.dynamicAdEnabled = resources.getBoolean(R.bool.sm_dynamic_ad_enabled);
        config.arAdEnabled = resources.getBoolean(R.bool.sm_ar_ad_enabled);
        return config;
    }
}
