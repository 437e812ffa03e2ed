package com.quatador.mobile.privacy;

import org.json.JSONObject;

/**
 * Holders of the consent-record answers that PrivacyCache stores.
 */
final class PrivacyApi {

    private PrivacyApi() { }

    /**
     * The consent record's name/value pairs.
     */
    static final class PrivacyStatus {
        final JSONObject values;

        PrivacyStatus(final JSONObject values) {
            this.values = values;
        }
    }

    /**
     * When the consent record is to be checked again and when it expires.
     */
    static final class PrivacyObserver {
        final long recheckTimestamp;
        final long expiryTimestamp;

        PrivacyObserver(final long recheckTimestamp, final long expiryTimestamp) {
            this.recheckTimestamp = recheckTimestamp;
            this.expiryTimestamp = expiryTimestamp;
        }
    }
}
