package com.quatador.mobile.privacy;

import java.util.Map;

/**
 * The consent state that other SDKs read: the current user's consent record and status.
 */
public interface g_2 {
    Map<String, String> a();

    PrivacyStatus b();
}
