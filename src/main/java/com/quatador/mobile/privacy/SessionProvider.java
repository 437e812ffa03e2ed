package com.quatador.mobile.privacy;

import android.content.Context;
import android.net.Uri;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide access to the privacy state cached on the device: the current user's consent
 * record, the cached trap links, and the listeners interested in consent changes.
 */
public final class SessionProvider {

    private static volatile SessionProvider instance;

    private final Context context;

    final List<PrivacyListener> listeners = new CopyOnWriteArrayList<>();

    private SessionProvider(final Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is kept, as its application context.
     */
    public static SessionProvider getInstance(final Context context) {
        if (instance == null) {
            synchronized (SessionProvider.class) {
                if (instance == null) {
                    instance = new SessionProvider(context);
                }
            }
        }
        return instance;
    }

    public static SessionProvider getProvider(final Context context) {
        return getInstance(context);
    }

    public void addListener(final PrivacyListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * The consent record of the current user; an expired or missing record reads as no values.
     */
    public PrivacyStatus getConsentData() {
        final Map<String, String> values = PrivacyCache.getConsentRecord(context, user(PrivacyCache.getCurrentUser(context)));
        return new PrivacyStatus(values == null ? null : values.get("iabCCPA"), values);
    }

    /**
     * Null when no trap link is cached for the request's user.
     */
    public Uri getCachedTrapUri(final PrivacyRequest request) {
        final String trapUri = PrivacyCache.getTrapUri(context, request);
        return trapUri == null ? null : Uri.parse(trapUri);
    }

    /**
     * Forgets everything cached for the user: guc cookie, trap link and consent record, with their
     * timestamps.
     */
    public void clear(final String guid) {
        PrivacyCache.clearGucCookie(context, guid);
        PrivacyCache.clearGucCookieRecheckTimestamp(context, guid);
        PrivacyCache.clearTrapUri(context, guid);
        PrivacyCache.clearTrapUriRecheckTimestamp(context, guid);
        PrivacyCache.clearConsentRecord(context, guid);
        PrivacyCache.clearConsentTimestamps(context, guid);
    }

    private static PrivacyRequest user(final String userKey) {
        return new PrivacyRequest() {
            @Override
            public Map<String, String> getParams() {
                return Collections.emptyMap();
            }

            @Override
            public String getRegion() {
                return userKey;
            }
        };
    }
}
