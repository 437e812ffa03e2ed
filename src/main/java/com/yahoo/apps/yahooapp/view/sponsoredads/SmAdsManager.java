package com.yahoo.apps.yahooapp.view.sponsoredads;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.quatador.mobile.ads.sponsoredmoments.config.AdLayoutConfig;
import com.quatador.mobile.ads.sponsoredmoments.manager.AdManager;
import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacement;
import com.yahoo.apps.yahooapp.util.AppConfig;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.util.ModuleManager;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.List;

public final class SmAdsManager implements AdLayoutConfig.AdCallback {

    public static final Companion Companion = new Companion((byte) 0);
    public boolean adReady;
    public SMAdPlacement placement;
    private boolean isReady;
    public final AdManager adsHelper = AdManager.getInstance();

    /**
     * True only when an ad is ready, adsHelper.isEnabled() is true, there are more than 5 items, and
     * enabled modules reach "key_sm_min_active_modules" (default 6). With the default, 8 items but
     * 5 enabled modules gives false.
     */
    public final boolean canShowAd(@NonNull AppConfig yahooAppConfig,
            @NonNull List<StreamItem> items, @NonNull ModuleManager moduleManager) {
        if (!isReady || !adsHelper.isEnabled() || items.size() <= 5L
                || moduleManager.countEnabledItems() < yahooAppConfig.config
                .getInt("key_sm_min_active_modules", 6)) {
            return false;
        }
        return true;
    }

    /**
     * Creates the placement and binds it at the configured feed position, with this manager as
     * its ready and error callback.
     */
    public final void initAds(@NonNull AppConfig yahooAppConfig, @NonNull Context context) {
        placement = new SMAdPlacement(context);
        placement.bindAd(new AdLayoutConfig.Builder()
                .setPosition(yahooAppConfig.getSponsoredMomentsAdPosition())
                .setCallback(this)
                .build());
    }

    /** Loads the next ad into the placement, once it has been attached to its container. */
    public final void refreshAd() {
        if (placement != null && placement.getParent() != null) {
            placement.refreshAd();
        }
    }

    // Called once an SM ad is ready
    @Override
    public final void onAdReady() {
        // Set only here and never reset in this class.
        isReady = true;
        Log.d("SMAdsManager", "SM Ad is ready");
    }

    // Called with the error code when the SM ad fails
    @Override
    public final void onAdError(int i) {
        String errorMsg = "SM Ad error occurred with code: " + i;
        // A failure is only logged and leaves isReady as it was.
        YCrashManager.logHandledException(new Exception(errorMsg));
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}
