/*
 * Static wrappers around android.util.Log with the tag and priority passed in.
 */
package com.flurry.android.impl.ads.core.log;

import android.util.Log;

/**
 * Log of the ads SDK. p() takes the android.util.Log priority, for example Log.DEBUG or 3.
 */
public final class Flog {
    private Flog() {
    }

    public static void p(int priority, String tag, String message) {
        // Log.println has no Throwable parameter.
        Log.println(priority, tag, message);
    }

    public static void p(int priority, String tag, String message, Throwable t) {
        // The stack trace goes on a new line after the message, so it logs as one entry.
        Log.println(priority, tag, message + '\n' + Log.getStackTraceString(t));
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
