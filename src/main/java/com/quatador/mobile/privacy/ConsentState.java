package com.quatador.mobile.privacy;

import java.util.Map;

/**
 * The consent state that other SDKs read: the current user's consent record and status.
 */
public interface ConsentState {
    Map<String, String> getConsentRecord();

    PrivacyStatus getStatus();

    /**
     * Whether the device's advertising id differs from the one kept at the last check; blocks.
     */
    boolean hasAdvertisingIdChanged();

    /**
     * Fetches the consent record of this account again; null is the device.
     */
    void fetchStatus(PrivacyRequest account);
}
