/*
 * Holds one process-wide verification status in a static field that starts as UNVERIFIED, and
 * callers read or replace it through static accessors.
 */
package com.yahoo.canvass.stream.utils;

/**
 * Util class to check auth status
 */
public final class VerificationStatus {
    public static final VerificationStatus INSTANCE = new VerificationStatus();

    private static AuthStatus status;

    private VerificationStatus() {
    }


    public enum AuthStatus {
        VERIFIED("verified"),
        UNVERIFIED("unverified");
        private final String authStatus;

        AuthStatus(String authStatus) {
            this.authStatus = authStatus;
        }

        @Override
        public final String toString() {
            // Returns the lowercase label given to each constant rather than the constant name.
            return this.authStatus;
        }


    }

    public static final AuthStatus getStatus() {
        return status;
    }

    public static final void setStatus(AuthStatus authStatus) {
        status = authStatus;
    }

    public static final boolean isVerified() {
        // Compares against UNVERIFIED, so a null status stored through setStatus counts as
        // verified.
        return VerificationStatus.getStatus() != AuthStatus.UNVERIFIED;
    }

    static {
        status = AuthStatus.UNVERIFIED;
    }


}
