/*
 * Deprecated callback for the refresh request, with one no-argument notification.
 */
package com.quatador.mobile.privacy;

@Deprecated
public interface PrivacyRefreshCallback {
    void onUpdated();
}
