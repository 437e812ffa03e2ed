package com.yahoo.mobile.client.share.handler;

import android.os.Handler;
import android.os.Looper;

/** One main-thread handler for delayed work. */
public final class HandlerUtil {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private HandlerUtil() {
    }

    public static Handler getHandler() {
        return handler;
    }

    /** Always queues r, even with a zero delay, so it never runs inside the caller. */
    public static void postDelayed(Runnable r, long delayMillis) {
        handler.postDelayed(r, delayMillis);
    }
}
