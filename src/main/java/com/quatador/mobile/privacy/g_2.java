package com.quatador.mobile.privacy;

import java.util.Map;

/**
 * The consent state that other SDKs read: the current user's consent record and status.
 */
public interface g_2 {
    Map<String, String> a();

    PrivacyStatus b();

    /**
     * Whether the device's advertising id differs from the one kept at the last check; blocks.
     */
    boolean c();

    /**
     * Fetches the consent record of this account again; null is the device.
     */
    void c(PrivacyRequest account);
}
