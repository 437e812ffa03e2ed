package com.flurry.android.impl.ads.core.util;

import com.flurry.android.impl.ads.core.log.Flog;

/**
 * A task for the ad module's handlers: what safeRun throws is logged, so that one failing task
 * does not take down the handler's thread.
 */
public abstract class SafeRunnable implements Runnable {
    private static final String kLogTag = SafeRunnable.class.getSimpleName();

    @Override
    public final void run() {
        try {
            safeRun();
        } catch (Throwable t) {
            Flog.e(kLogTag, "", t);
        }
    }

    public abstract void safeRun() throws Exception;
}
