package com.quatador.mobile.privacy;

final class PrivacyConstants {

    private PrivacyConstants() { }

    /**
     * The locale parts used when the device locale has none.
     */
    static final class Defaults {
        static final String DEFAULT_LANGUAGE = "en";
        static final String DEFAULT_COUNTRY = "US";
    }
}
