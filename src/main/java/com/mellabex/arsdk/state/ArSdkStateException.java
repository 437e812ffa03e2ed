/*
 * Message-only SDK exception type for state errors, with an empty Companion singleton.
 */
package com.mellabex.arsdk.state;

public final class ArSdkStateException extends com.mellabex.arsdk.core.ArSdkException {

    public static final Companion Companion = new Companion();

    public ArSdkStateException(String message) {
        super(message);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
