package com.yahoo.apps.yahooapp.view.sponsoredads;

import android.util.Log;

import androidx.annotation.NonNull;

import com.quatador.mobile.ads.sponsoredmoments.config.b_2;
import com.quatador.mobile.ads.sponsoredmoments.manager.a_2;
import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacement;
import com.yahoo.apps.yahooapp.util.AppConfig;
import com.yahoo.apps.yahooapp.view.base.ModuleItem2;
import com.yahoo.apps.yahooapp.view.util.ModuleManager;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.List;

public final class SmAdsManager implements b_2.b_3 {

    public static final Companion Companion = new Companion((byte) 0);
    public boolean adReady;
    public SMAdPlacement placement;
    private boolean isReady;
    public final a_2 adsHelper = a_2.a();

    /**
     * True only when an ad is ready, adsHelper.b() is true, there are more than 5 items, and
     * enabled modules reach "key_sm_min_active_modules" (default 6). With the default, 8 items but
     * 5 enabled modules gives false.
     */
    public final boolean canShowAd(@NonNull AppConfig yahooAppConfig,
            @NonNull List<ModuleItem2> items, @NonNull ModuleManager moduleManager) {
        if (!isReady || !adsHelper.b() || items.size() <= 5L
                || moduleManager.countEnabledItems() < yahooAppConfig.config
                .getInt("key_sm_min_active_modules", 6)) {
            return false;
        }
        return true;
    }

    // Called once an SM ad is ready
    @Override
    public final void a() {
        // Set only here and never reset in this class.
        isReady = true;
        Log.d("SMAdsManager", "SM Ad is ready");
    }

    // Called with the error code when the SM ad fails
    @Override
    public final void a(int i) {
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
