/*
 * Public entry point that hands app identifier lookup to ReservedParams.
 */
package com.quatador.mobile.analytics;

import android.content.Context;

public final class AppIdentifiers {

    public static String getAppIdentifier(Context context) {
        return ReservedParams.getAppIdentifier(context);
    }
}
