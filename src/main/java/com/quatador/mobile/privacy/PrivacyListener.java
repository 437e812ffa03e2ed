package com.quatador.mobile.privacy;

/**
 * Marker interface used for all Privacy listeners
 */
public interface PrivacyListener {
}
