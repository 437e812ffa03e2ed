/*
 * Forwards handled exceptions to YCrashManager so they are reported without crashing the app.
 */
package com.yahoo.canvass.stream.utils;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

/**
 * Helpers for logging handled errors.
 */
public final class LoggingUtils {

    private static final String TAG = LoggingUtils.class.getSimpleName();

    private LoggingUtils() {}

    public static void logException(Throwable throwable) {
        YCrashManager.logHandledException(throwable);
    }

}
