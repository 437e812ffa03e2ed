package com.quatador.mobile.analytics;

import android.content.Context;

/**
 * Values the analytics SDK reserves for itself in every event.
 */
final class ReservedParams {

    private ReservedParams() { }

    /**
     * The app is identified by its package name.
     */
    static String getAppIdentifier(Context context) {
        return context.getPackageName();
    }
}
