package com.quatador.mobile.privacy;

import android.content.Context;

/**
 * Entry point of SDKs that read the consent state.
 */
public final class s {

    private s() { }

    public static ConsentState getConsentState(final Context context) {
        return SessionProvider.getInstance(context);
    }
}
