/*
 * Reports a failed check without throwing: when the condition is false, an AssertionError carrying
 * the message has its stack trace printed, and execution continues.
 */
package com.mellabex.arsdk.state;

public final class Assertions {

    public static final Companion COMPANION = new Companion((byte) 0);

    public static void check(boolean assertion, String message) {
        Companion.check(assertion, message);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }

        public static void check(boolean assertion, String message) {
            if (!assertion) {
                ArSdkHolder holder = ArSdkHolder.INSTANCE;
                // A failed check is printed only when ArSdkHolder.isInitialized() returns true;
                // otherwise it is silent.
                if (ArSdkHolder.isInitialized()) {
                    new AssertionError(message).printStackTrace();
                }
            }
        }
    }
}
