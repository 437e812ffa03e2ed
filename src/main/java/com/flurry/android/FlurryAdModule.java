package com.flurry.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.flurry.android.impl.ads.ActionHandler;
import com.flurry.android.impl.ads.cache.AdCacheManager;
import com.flurry.android.impl.ads.cache.CacheManager;
import com.flurry.android.impl.ads.consent.FlurryAdConsentManager;

import java.io.File;

/**
 * The ads module: runs the ad code's UI work on the main thread and its other work on a background
 * thread, and holds the ad and asset caches.
 */
public final class FlurryAdModule {
    private static final FlurryAdModule INSTANCE = new FlurryAdModule();

    /** The ad asset cache's size limit. */
    private static final long ASSET_CACHE_SIZE = 50L * 1024 * 1024;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Handler backgroundHandler;
    private final AdCacheManager adCacheManager = new AdCacheManager();
    private final ActionHandler actionHandler = new ActionHandler();
    private Application trackedApplication;
    private int startedActivities;
    private CacheManager assetCacheManager;
    private Context applicationContext;

    private FlurryAdModule() {
        HandlerThread backgroundThread = new HandlerThread("FlurryAdModule");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    public static FlurryAdModule getInstance() {
        return INSTANCE;
    }

    /**
     * Started by the agent's build with the app's context, which the ad caches keep their files under.
     */
    public synchronized void init(Context context) {
        applicationContext = context.getApplicationContext();
        FlurryAdConsentManager.getInstance().init();
        if (applicationContext instanceof Application && applicationContext != trackedApplication) {
            trackedApplication = (Application) applicationContext;
            startedActivities = 0;
            trackedApplication.registerActivityLifecycleCallbacks(new ForegroundTracker());
        }
    }

    /**
     * The app is in the foreground while one of its activities is started: the consent manager
     * hears when the first starts and the last stops.
     */
    private final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            if (startedActivities++ == 0) {
                FlurryAdConsentManager.getInstance().onAppForeGround();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (--startedActivities == 0) {
                FlurryAdConsentManager.getInstance().onAppBackground();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    public synchronized Context getApplicationContext() {
        return applicationContext;
    }

    public void postOnMainHandler(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void postOnMainHandlerDelayed(Runnable runnable, long delayMs) {
        mainHandler.postDelayed(runnable, delayMs);
    }

    /** Runs the ad code's state changes and requests, in order, on the module's own thread. */
    public void postOnBackgroundHandler(Runnable runnable) {
        backgroundHandler.post(runnable);
    }

    public void postOnBackgroundHandlerDelayed(Runnable runnable, long delayMs) {
        backgroundHandler.postDelayed(runnable, delayMs);
    }

    /** Carries out the ads' actions: their beacons and the pages they open. */
    public ActionHandler getActionHandler() {
        return actionHandler;
    }

    /** The cache of fetched ads by ad space. */
    public AdCacheManager getAdCacheManager() {
        return adCacheManager;
    }

    /** The ad templates and assets, kept under the app's files once the module is started. */
    public synchronized CacheManager getAssetCacheManager() {
        if (assetCacheManager == null) {
            assetCacheManager = new CacheManager();
            assetCacheManager.initialize(new File(applicationContext.getFilesDir(), "ad_assets_journal"), "ad_assets",
                    "ad_asset_files", ASSET_CACHE_SIZE);
        }
        return assetCacheManager;
    }
}
