package com.quatador.mobile.analytics;

import androidx.annotation.Nullable;

/**
 * Holds the referrer connection until disconnect clears it.
 */
final class InstallReferrerConnection {
    @Nullable
    com.a.a.a.a_2 referrerConnection;

    final void disconnect() {
        // The field is cleared only when a() returned true.
        if (referrerConnection != null && referrerConnection.a()) {
            referrerConnection.b();
            referrerConnection = null;
        }
    }
}
