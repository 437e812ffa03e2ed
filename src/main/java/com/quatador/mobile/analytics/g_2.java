package com.quatador.mobile.analytics;

import android.content.Context;

/**
 * The app identifier under the name the network telemetry reads.
 */
public final class g_2 {

    private g_2() { }

    public static String a(final Context context) {
        return AppIdentifiers.getAppIdentifier(context);
    }
}
