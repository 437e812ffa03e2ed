/*
 * Implements the scheduler contract on a Handler bound to the given Looper, so runnables run on
 * that looper's thread, which need not be the main one.
 */
package com.mellabex.arsdk.state;

import android.os.Handler;
import android.os.Looper;

public final class HandlerScheduler extends MainThreadScheduler {
    private final Handler handler;

    public HandlerScheduler(Looper looper) {
        this.handler = new Handler(looper);
    }

    @Override
    public final boolean postDelayed(Runnable runnable, long delayMillis) {
        return this.handler.postDelayed(runnable, delayMillis);
    }

    @Override
    public final boolean post(Runnable runnable) {
        return this.handler.post(runnable);
    }

    @Override
    public final void remove(Runnable runnable) {
        this.handler.removeCallbacks(runnable);
    }
}
