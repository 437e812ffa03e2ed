package com.quatador.mobile.privacy;

/**
 * The signed-in account a privacy request is made for.
 */
public interface PrivacyUser extends PrivacyRequest {
}
