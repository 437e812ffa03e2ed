/*
 * Resolves sponsored-ad feature switches from the app's remote config or from test overrides.
 * readFeature reads a boolean by key from the default config; a missing key gives false, and any
 * exception is logged and also gives false. Each is*Enabled getter returns its override while
 * testConfigRef is non-null and reads its config key otherwise.
 */
package com.quatador.mobile.ads.sponsoredmoments.config;

import android.content.Context;
import android.util.Log;

import com.yahoo.android.yconfig.YConfig;

import java.lang.ref.WeakReference;

public class FeatureFlags {
    private static final String TAG = FeatureFlags.class.getSimpleName();

    // the static overrides replace yconfig values while testConfigRef is set
    public static boolean dynamicAdEnabled;
    public static boolean arAdEnabled;
    public static boolean carouselEnabled;
    public static boolean testFlashSaleEnabled;
    private static boolean panoramaOverride;
    private static boolean playableOverride;

    /**
     * Returned by isYconfigEnabled in place of the config key while testConfigRef is set.
     */
    private boolean yconfigOverride;
    /**
     * Only its null-ness is checked, so even a cleared reference still selects the overrides.
     */
    public WeakReference<Object> testConfigRef;
    private YConfig yconfig;

    /** Reads the features from the app's yconfig, the one YConfig holds for the context. */
    public FeatureFlags(Context context) {
        this.yconfig = YConfig.getInstance(context);
    }

    @SuppressWarnings("SameParameterValue")
    public final boolean readFeature(String fname) {
        try {
            boolean val = yconfig.getDefaultConfig().getBoolean(fname, false);
            Log.d(TAG, "yconfig feature value - " + fname + ": " + val);
            return val;
        } catch (Exception e) {
            Log.e(TAG, "Error reading yconfig feature value - " + fname + " : " + e);
            return false;
        }
    }

    public final boolean isPanoramaEnabled() {
        // With testConfigRef set, the override is returned whatever the remote config holds.
        if (testConfigRef != null) {
            return panoramaOverride;
        } else {
            return readFeature("sponsored_moments_panorama_ad_enabled");
        }
    }

    public final boolean isPlayableEnabled() {
        if (testConfigRef != null) {
            return playableOverride;
        } else {
            return readFeature("sponsored_moments_playable_ad_enabled");
        }
    }

    /**
     * SponsoredAdManager uses this to choose between remote-config flags and AdManager's local
     * config.
     */
    public final boolean isYconfigEnabled() {
        if (testConfigRef != null) {
            return yconfigOverride;
        } else {
            return readFeature("sponsored_moments_use_yconfig");
        }
    }
}
