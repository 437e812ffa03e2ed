package com.yahoo.apps.yahooapp.privacy;

public final class PrivacyHelper {
    public static final Token instance;

    static {
        // One shared Token, created once when the class loads.
        instance = new Token((byte) 0);
    }

    public static final class Token {
        private Token() {
        }

        // The byte parameter only distinguishes this constructor from the private one.
        public Token(byte marker) {
            this();
        }
    }
}
