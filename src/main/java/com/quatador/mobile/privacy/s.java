package com.quatador.mobile.privacy;

import android.content.Context;

/**
 * Entry point of SDKs that read the consent state.
 */
public final class s {

    private s() { }

    public static g_2 b(final Context context) {
        return SessionProvider.getInstance(context);
    }
}
