/*
 * Forwards privacy analytics events and errors to one app-supplied Listener. A caller takes a
 * fresh TrackingEvent from newEvent, fills its params map with the chained with-methods, then ends
 * with send, log or sendError. Each ending call does nothing while no listener is set. The first
 * non-null listener stays for the life of the process.
 */
package com.quatador.mobile.privacy;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public final class PrivacyTracker {

    private static Listener listener;

    // Each event name starts with "privacy_".

    static final String privacyNetworkFailure = "privacy_network_failure";
    static final String privacyNetworkSuccess = "privacy_network_success";
    static final String prepareDashboard = "privacy_prepare_dashboard";
    static final String dashboardSuccess = "privacy_dashboard_success";
    static final String dashboardFailure = "privacy_dashboard_failure";
    static final String prepareDoNotSellLink = "privacy_prepare_do_not_sell_link";
    static final String doNotSellLinkSuccess = "privacy_prepare_do_not_sell_link_success";
    static final String doNotSellLinkFailure = "privacy_prepare_do_not_sell_link_failure";
    static final String fetchLegalLinks = "privacy_fetch_legal_links";
    static final String fetchLegalLinksSuccess = "privacy_fetch_legal_links_success";
    static final String cachedTrapExists = "privacy_cached_trap_exists";
    static final String cachedTrapExpired = "privacy_cached_trap_expired";
    static final String fetchTrapSuccess = "privacy_fetch_trap_success";
    static final String fetchTrapFailure = "privacy_fetch_trap_failure";
    static final String clearCachedTrap = "privacy_clear_cached_trap";
    static final String dismissTrap = "privacy_dismiss_trap";
    static final String gpAdsIdChanged = "privacy_gp_ads_id_changed";
    /**
     * Built by concatenation, giving "privacy_dismiss_trap_save_guc".
     */
    static final String dismissTrapSaveGuc = dismissTrap + "_save_guc";
    static final String cachedConsentRecordNotExists = "privacy_cached_consent_record_not_exists";
    static final String cachedConsentRecordError = "privacy_cached_consent_record_error";
    static final String cachedConsentRecordExpired = "privacy_cached_consent_record_expired";
    static final String fetchConsentRecordSuccess = "privacy_fetch_consent_record_success";
    static final String fetchConsentRecordFailure = "privacy_fetch_consent_record_failure";

    public interface Listener {
        void trackEvent(final String event, final Map<String, String> params);
        void trackError(final String error, final Map<String, String> params);
    }

    /**
     * Synchronized so two concurrent calls cannot both pass the check; a call made after a
     * listener is set is ignored, and passing null leaves none set.
     */
    public static synchronized void setListener(final Listener listener) {
        if (!hasListener()) {
            PrivacyTracker.listener = listener;
        }
    }

    private static boolean hasListener() {
        return PrivacyTracker.listener != null;
    }

    /**
     * A new event each time, so params never carry over from one event to the next.
     */
    static TrackingEvent newEvent() {
        return new TrackingEvent();
    }

    static final class TrackingEvent {

        /**
         * Each with-method writes one fixed key, so calling it twice keeps only the last value.
         */
        final Map<String, String> params = new HashMap<>();
        final TrackingEvent withUri(final String uri) {
            this.params.put("uri", uri);
            return this;
        }
        final TrackingEvent withErrorMessage(final String errorMsg) {
            this.params.put("error_message", errorMsg);
            return this;
        }
        final TrackingEvent withDuration(final long durationMs) {
            // Stored as a decimal string; 250 gives "250".
            this.params.put("duration", String.valueOf(durationMs));
            return this;
        }
        final TrackingEvent withResponseCode(final int code) {
            this.params.put("response_code", String.valueOf(code));
            return this;
        }
        final TrackingEvent withResponse(final String json) {
            this.params.put("response", json);
            return this;
        }
        final TrackingEvent withGuid(final String guid) {
            // Only "device", in any letter case and kept as given, passes through; any other
            // value, null included, becomes "user", so "DEVICE" stays "DEVICE" and "us" becomes
            // "user".
            this.params.put("guid", "device".equalsIgnoreCase(guid) ? guid : "user");
            return this;
        }

        final TrackingEvent withTrapUri(final Uri uri) {
            // String.valueOf turns a null uri into the text "null".
            this.params.put("trap_uri", String.valueOf(uri));
            return this;
        }

        final TrackingEvent withGucCookie(final String guc) {
            this.params.put("guc_cookie", guc);
            return this;
        }

        /**
         * Source params and deviceLocale are added after the caller's params, so they overwrite
         * any caller keys with the same names before the listener sees the map.
         */
        final void send(final Context context, final String key) {
            if (hasListener()) {
                params.putAll(PrivacyUtils.getSourceParams(context));
                params.put("deviceLocale", PrivacyUtils.getLocaleTag());
                listener.trackEvent(key, this.params);
            }
        }

        /**
         * Hands the params set by the caller to the listener as an event, with no source params.
         */
        final void log(final String key) {
            if (hasListener()) {
                listener.trackEvent(key, this.params);
            }
        }

        /**
         * Passes only the caller's params to trackError; unlike send, it adds no source params or
         * locale and needs no Context.
         */
        final void sendError(final String key) {
            if (hasListener()) {
                listener.trackError(key, this.params);
            }
        }
    }

}
