package com.yahoo.canvass.theme;

/**
 * Told when a token refresh ends.
 */
public interface RefreshCallback {
    void onRefreshed();

    void onFailed();
}
