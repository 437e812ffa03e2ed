/*
 * Writes debug-level log lines only after init has enabled logging through AppUtils.isDebuggable;
 * before init runs, enabled is false and every log call is dropped.
 */
package com.quatador.mobile.privacy;

import android.content.Context;
import android.util.Log;

public final class PrivacyLogger {

    private static boolean enabled;
    public static final PrivacyLogger INSTANCE = new PrivacyLogger();

    private PrivacyLogger() { }

    public static void init(final Context context) {
        enabled = context.getApplicationInfo() != null && AppUtils.isDebuggable(context);
    }

    public static void log(final String tag, final String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }
}
