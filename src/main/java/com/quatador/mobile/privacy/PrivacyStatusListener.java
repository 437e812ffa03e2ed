/*
 * Privacy listener that is handed a PrivacyStatus through onStatusChanged.
 */
package com.quatador.mobile.privacy;

public interface PrivacyStatusListener extends PrivacyListener {
    void onStatusChanged(PrivacyStatus privacyStatus);
}
