/*
 * Groups the callback interfaces through which cookie and identity lookups hand back their
 * results. Each interface has one method, so callers can pass a lambda, and results arrive as
 * parameters instead of a return value. CookieCallbacks itself has no methods and only serves as a
 * namespace.
 */
package com.yahoo.cookie.callback;

import java.net.HttpCookie;
import java.util.HashSet;
import java.util.List;

/**
 * Callbacks through which the cookie actors and the disk cache hand their results on.
 */
public interface CookieCallbacks {

    interface StatusCallback {
        /**
         * The int status comes with the b cookie value.
         */
        void onStatus(int status, String bcookie);
    }

    interface CookieDataCallback {
        void onCookieData(String bcookie, String deviceId, String androidId, String extra, int sourceType);
    }

    /** The cached b cookie: value, source type, device id, crumb and salt. */
    interface BCookieCallback {
        void onResult(String bcookie, int sourceType, String deviceId, String crumb, String salt);
    }

    interface PrivacyCallback {
        void onPrivacy(String privacyString, List<HttpCookie> oocCookies);
    }

    interface DomainsCallback {
        void onDomains(HashSet<String> domains);
    }

    interface GooglePlayCallback {
        /**
         * limitAdTracking is a boxed Boolean, so it can be null as well as true or false.
         */
        void onAdvertiserInfo(String advertiserId, String fallbackId, Boolean limitAdTracking);
    }

    interface GuidCallback {
        /**
         * Carries a status before the same three ids that AccountCallback and
         * AccountIdentifiersCallback pass without one.
         */
        void onGuidResult(int status, String guid, String esid, String elsid);
    }

    interface AccountCallback {
        void onAccountIdentifiersResult(String guid, String esid, String elsid);
    }

    interface AccountIdentifiersCallback {
        void onAccountIdentifiersLoaded(String guid, String esid, String elsid);
    }

    interface CookieStatusCallback {
        /**
         * Takes ArrayCallback's four values with a leading status.
         */
        void onAoCookieChecked(int status, String cookieParams, String optParam, boolean aoEnabled, boolean targetingOptedOut);
    }

    interface AoCookieCallback {
        void onAoCookieLoaded(String cookieParams);
    }

    interface ArrayCallback {
        void onAoCookieResult(String cookieParams, String optParam, boolean aoEnabled, boolean targetingOptedOut);
    }
}
