package com.flurry.android;

import android.os.Handler;
import android.os.Looper;

/**
 * The ads module: runs the ad code's UI work on the main thread.
 */
public final class FlurryAdModule {
    private static final FlurryAdModule INSTANCE = new FlurryAdModule();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FlurryAdModule() {
    }

    public static FlurryAdModule getInstance() {
        return INSTANCE;
    }

    public void postOnMainHandler(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
