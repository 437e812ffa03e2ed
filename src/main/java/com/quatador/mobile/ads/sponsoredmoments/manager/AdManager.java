/*
 * Holds process-wide sponsored-moments settings in a single eagerly created instance and answers
 * whether an ad may be shown and which features are on. setupWithConfig must run first: until a
 * config is stored, each check returns false or zero and logs an error, and getAdId returns null.
 * isEnabled, isFlashSaleEnabled and isCtaEnabled prefer remoteSettings when it is set and reports
 * isYconfigEnabled; video and ad count always come from the local config. shouldShowAd also reads
 * the device orientation, a global suppression flag and, when frequency capping is on, a stored
 * last-seen timestamp.
 */
package com.quatador.mobile.ads.sponsoredmoments.manager;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.quatador.mobile.ads.sponsoredmoments.config.AdConfig;
import com.quatador.mobile.ads.sponsoredmoments.config.FeatureFlags;
import com.quatador.mobile.ads.sponsoredmoments.fetcher.SponsoredAdManager;
import com.quatador.mobile.ads.sponsoredmoments.flags.SponsoredMomentsFlags;
import com.quatador.mobile.ads.sponsoredmoments.settings.SettingsStore;
import com.quatador.mobile.ads.sponsoredmoments.util.AutoPlayPolicy;

import java.util.Date;

public class AdManager {
    private static final String TAG = AdManager.class.getSimpleName();
    private static AdManager instance = new AdManager();
    public AdConfig config;
    private Context context;
    private SettingsStore preferences;
    public FeatureFlags remoteSettings;
    public AutoPlayPolicy.AutoPlaySetting status = AutoPlayPolicy.AutoPlaySetting.NO_SETTINGS;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Takes the app's set-up; until it is called every accessor answers as unconfigured. The ad
     * fetcher keeps adCount ads of the config's ad unit queued.
     */
    public final void setupWithConfig(Context context, AdConfig config) {
        // Keeps the application context so the singleton does not hold on to the caller's possibly
        // shorter-lived context.
        this.context = context.getApplicationContext();
        this.preferences = SettingsStore.getInstance(this.context);
        this.config = config;
        SponsoredAdManager.getInstance().setup(this.context, config.adId, config.adCount, config.bucketId);
    }

    /**
     * True only when configured, the device is in portrait, ads are not suppressed and, with
     * frequency capping on, the interval has elapsed.
     */
    public final boolean shouldShowAd() {
        if (!isConfigured()) {
            return false;
        }

        // Without frequency capping, only orientation and the suppression flag decide.
        if (!this.config.frequencyCapEnabled) {
            return this.context.getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT && !SponsoredMomentsFlags.adSuppressed;
        }

        // Shown again only once the configured interval has passed since it was last seen
        long lastSeen = preferences.getLong2("key_sponsored_moments_ad_last_seen_timestamp",
                new Date().getTime() - config.intervalSeconds * 1000L);
        // When no timestamp is stored, the default is now minus the interval, so the first check
        // passes. Example: with intervalSeconds 300 and a timestamp 200 seconds old, 200000 is
        // less than 300000, so the result is false.
        return new Date().getTime() - lastSeen >= config.intervalSeconds * 1000L &&
                this.context.getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_PORTRAIT && !SponsoredMomentsFlags.adSuppressed;
    }

    public final boolean isConfigured() {
        boolean isConfigured = this.config != null;
        if (!isConfigured) {
            Log.e(TAG, "Please use setupWithConfig() to create valid config for SMAdManager");
        }
        return isConfigured;
    }

    public final void setStatus(AutoPlayPolicy.AutoPlaySetting status) {
        this.status = status;
    }

    public final boolean isEnabled() {
        if (!isConfigured()) {
            return false;
        }
        // Remote settings take over only when present and enabled, and then the answer follows the
        // remote panorama flag instead of config.enabled.
        if (this.remoteSettings != null && this.remoteSettings.isYconfigEnabled()) {
            return this.remoteSettings.isPanoramaEnabled();
        }
        return this.config.enabled;
    }

    public final boolean isFlashSaleEnabled() {
        if (!isConfigured()) {
            return false;
        }
        if (this.remoteSettings != null && this.remoteSettings.isYconfigEnabled()) {
            // When a test config reference is set, the static test flag is returned in place of
            // the remote feature value.
            if (this.remoteSettings.testConfigRef != null) {
                return FeatureFlags.testFlashSaleEnabled;
            }
            return this.remoteSettings.readFeature("sponsored_moments_flash_sale_enabled");
        }
        return this.config.flashSaleEnabled;
    }

    public final boolean isCtaEnabled() {
        if (!isConfigured()) {
            return false;
        }
        if (this.remoteSettings != null && this.remoteSettings.isYconfigEnabled()) {
            // In the remote case, CTA follows the remote playable flag.
            return this.remoteSettings.isPlayableEnabled();
        }
        return this.config.ctaEnabled;
    }

    /**
     * Unlike the other accessors, this one returns null without logging when unconfigured.
     */
    public final String getAdId() {
        String str = null;
        if (this.config != null) {
            str = this.config.adId;
        }
        return str;
    }

    /**
     * Only the local config is consulted here, even when remote settings are active.
     */
    public final boolean isVideoEnabled() {
        if (!isConfigured()) {
            return false;
        }
        return this.config.videoEnabled;
    }

    public final int getAdCount() {
        if (!isConfigured()) {
            return 0;
        }
        return this.config.adCount;
    }
}
