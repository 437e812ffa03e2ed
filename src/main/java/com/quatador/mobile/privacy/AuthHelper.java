package com.quatador.mobile.privacy;

/**
 * Types shared by the auth requests of the privacy SDK.
 */
final class AuthHelper {

    private AuthHelper() { }

    /**
     * Marks a request made on behalf of an account session.
     */
    interface AccountSession {
    }
}
