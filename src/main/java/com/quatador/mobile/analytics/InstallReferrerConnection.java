package com.quatador.mobile.analytics;

import androidx.annotation.Nullable;

/**
 * Holds the referrer connection until disconnect clears it.
 */
final class InstallReferrerConnection {
    @Nullable
    com.android.installreferrer.api.InstallReferrerClient referrerConnection;

    final void disconnect() {
        // The field is cleared only when the client was ready.
        if (referrerConnection != null && referrerConnection.isReady()) {
            referrerConnection.endConnection();
            referrerConnection = null;
        }
    }
}
