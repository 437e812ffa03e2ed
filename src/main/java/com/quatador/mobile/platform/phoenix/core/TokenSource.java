package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

import java.util.Map;

/**
 * Gives the credentials that authorize requests made for an account, and refreshes them.
 */
interface TokenSource {
    Map<String, String> getAuthHeaders();

    String getAccessToken();

    void refreshTokens(Context context, ResultCallback callback);

    void refreshTokens(Context context, LegacyResultCallback callback);
}
