/*
 * Listener type for privacy observers that adds no methods.
 */
package com.quatador.mobile.privacy;

public interface PrivacyObserver extends PrivacyListener {
}
