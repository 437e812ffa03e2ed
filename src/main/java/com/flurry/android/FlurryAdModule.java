package com.flurry.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The ads module: runs the ad code's UI work on the main thread.
 */
public final class FlurryAdModule {
    private static final FlurryAdModule INSTANCE = new FlurryAdModule();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context applicationContext;

    private FlurryAdModule() {
    }

    public static FlurryAdModule getInstance() {
        return INSTANCE;
    }

    /**
     * Started by the agent's build with the app's context, which the ad caches keep their files under.
     */
    public synchronized void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public synchronized Context getApplicationContext() {
        return applicationContext;
    }

    public void postOnMainHandler(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
