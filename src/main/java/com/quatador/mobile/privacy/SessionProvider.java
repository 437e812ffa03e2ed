/*
 * One lazily created instance per process serves both PrivacyManager and ConsentState callers.
 * Reads go straight to PrivacyCache on the calling thread. fetchStatus and requestLegalLinks
 * instead post their network work to PrivacyThreadPool and write the answers back into the cache.
 * setAccount picks the account that isReady and refresh use, and records it as the cache's current
 * user, which getConsentData and getStatus read. After a fetch that the cache reports as a change,
 * dispatch hands a status built from the cache to each PrivacyStatusListener.
 */
package com.quatador.mobile.privacy;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide access to the privacy state cached on the device: the current user's consent
 * record, the cached trap links, and the listeners interested in consent changes.
 */
public final class SessionProvider implements PrivacyManager, ConsentState {

    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed provider.
     */
    private static volatile SessionProvider instance;

    /**
     * Holds the application context, so keeping it in a static singleton does not hold on to an
     * activity.
     */
    private final Context context;

    /**
     * Copy-on-write, so dispatch can iterate on a pool thread while addListener adds on another
     * thread without a ConcurrentModificationException.
     */
    final List<PrivacyListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Written by setAccount and read by isReady and refresh, possibly on different threads; null
     * stands for the device.
     */
    private volatile PrivacyRequest account;

    /**
     * Written by setSource and read by getDefaultParams, which also runs inside pool tasks.
     */
    private volatile String source;

    private SessionProvider(final Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is kept, as its application context.
     */
    public static SessionProvider getInstance(final Context context) {
        // Double-checked locking: the unlocked check skips synchronization once the instance
        // exists, and the locked check stops two first callers from each building one.
        if (instance == null) {
            synchronized (SessionProvider.class) {
                if (instance == null) {
                    instance = new SessionProvider(context);
                }
            }
        }
        return instance;
    }

    /**
     * Alias of getInstance, as is getPrivacyManager, so all of them return the same instance.
     */
    public static SessionProvider getProvider(final Context context) {
        return getInstance(context);
    }

    public static PrivacyManager getPrivacyManager(final Context context) {
        return getInstance(context);
    }

    @Override
    public void addListener(final PrivacyListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * The consent record of the current user; an expired or missing record reads as no values.
     */
    public PrivacyStatus getConsentData() {
        // The cache's current-user key is wrapped as a request whose region is that key, and the
        // record is looked up with it. The iabCCPA value is taken from the record when there is
        // one, else null is passed.
        final Map<String, String> values = PrivacyCache.getConsentRecord(context, user(PrivacyCache.getCurrentUser(context)));
        return new PrivacyStatus(values == null ? null : values.get("iabCCPA"), values);
    }

    /**
     * Null when no trap link is cached for the request's user.
     */
    public Uri getCachedTrapUri(final PrivacyRequest request) {
        final String trapUri = PrivacyCache.getTrapUri(context, request);
        // A null cache entry maps to null rather than to Uri.EMPTY.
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

    /**
     * Builds a lookup request keyed by user: its params are empty and getRegion returns the key
     * itself.
     */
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

    /**
     * The current user's consent record, null when it is missing or expired.
     */
    @Override
    public Map<String, String> getConsentRecord() {
        return getConsentData().values;
    }

    public Map<String, String> getSession() {
        return getConsentRecord();
    }

    /**
     * Keeps the new id when it changed; an id that can't be read counts as unchanged.
     */
    @Override
    public boolean hasAdvertisingIdChanged() {
        final String gpaid;
        try {
            // Any exception while reading the ad id counts as no change, and the cached id stays
            // as it is.
            gpaid = PrivacyUtils.getGoogleAdId(context);
        } catch (Exception e) {
            return false;
        }
        // Example: with nothing cached, a device id "abc" is stored and true is returned; the next
        // call with "abc" returns false. A null id never replaces the cached one.
        if (gpaid == null || gpaid.equals(PrivacyCache.getGpaid(context))) {
            return false;
        }
        PrivacyCache.setGpaid(context, gpaid);
        return true;
    }

    @Override
    public void fetchStatus(final PrivacyRequest account) {
        // Runs with no headers and no callback, so the outcome shows only through the cache and
        // the listeners.
        fetchStatus(account, null);
    }

    /**
     * The link shows for users whose consent record carries an IAB US privacy string.
     */
    public boolean shouldShowDoNotSellLink(final PrivacyRequest account) {
        final Map<String, String> values = PrivacyCache.getConsentRecord(context, account);
        // TextUtils.isEmpty treats a missing key and an empty string alike, so both hide the link.
        return values != null && !TextUtils.isEmpty(values.get("iabCCPA"));
    }

    @Override
    public boolean isReady() {
        // Checks the account last passed to setAccount, not the account of any fetch in flight.
        return PrivacyCache.hasConsentRecord(context, account);
    }

    @Override
    public void setSource(final String applicationSource) {
        source = applicationSource;
    }

    /**
     * Requests without a region share the device's record.
     */
    @Override
    public boolean isRegionSupported(final PrivacyRequest privacyRequest) {
        // Example: a null request, or one whose getRegion returns null or "", is not supported.
        return privacyRequest != null && !TextUtils.isEmpty(privacyRequest.getRegion());
    }

    @Override
    public void fetchStatus(final PrivacyRequest privacyRequest, final Map<String, String> headers) {
        fetchStatus(privacyRequest, headers, null);
    }

    /**
     * Posts the registered SDKs' identifiers with the user's auth headers, caches the consent record,
     * its timestamps and the trap link of the answer, and tells the listeners when the record
     * changed. The callback gets the trap link, empty when there is none.
     */
    @Override
    public void fetchStatus(final PrivacyRequest privacyRequest, final Map<String, String> headers, final PrivacyError privacyError) {
        // The whole fetch runs on a pool thread. The caller returns at once, and the callback and
        // listeners are called from that thread.
        PrivacyThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final Uri.Builder url = buildUrl(privacyRequest).buildUpon().appendPath("consentRecord");
                // Each header entry becomes a query parameter after the default params. For
                // example, headers {a=1} give .../consentRecord?<default params>&a=1.
                if (headers != null) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        url.appendQueryParameter(entry.getKey(), entry.getValue());
                    }
                }
                try {
                    final JSONObject identifiers = new JSONObject();
                    // Providers are merged in registration order into one object, so when two give
                    // the same key the later one wins. For example, {id=a} then {id=b} posts
                    // {"identifiers":{"id":"b"}}. A provider returning null adds nothing.
                    for (ConsentRecordProvider provider : BaseFragment.consentRecordProviders) {
                        final Map<String, String> record = provider.getConsentRecord();
                        if (record != null) {
                            for (Map.Entry<String, String> entry : record.entrySet()) {
                                identifiers.put(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                    // The request's params go with the post, and a null request sends null params.
                    final JSONObject response = PrivacyNetworkClient.post(url.build().toString(),
                            privacyRequest == null ? null : privacyRequest.getParams(),
                            new JSONObject().put("identifiers", identifiers));
                    // getJSONObject throws when the answer has no consentRecord object. That lands
                    // in the catch below, which sends the failure event and calls onError before
                    // anything is cached.
                    final JSONObject consentRecord = response.getJSONObject("consentRecord");
                    // The cache's answer on whether the stored record changed decides the listener
                    // dispatch below.
                    final boolean updated = PrivacyCache.updateConsentRecord(context, privacyRequest, new PrivacyApi.PrivacyStatus(consentRecord));
                    // optLong yields 0 for a timestamp missing from the answer, and that 0 is what
                    // gets stored.
                    PrivacyCache.setConsentTimestamps(context, privacyRequest, new PrivacyApi.PrivacyObserver(
                            response.optLong("recheckTimestamp"), response.optLong("expiryTimestamp")));
                    // optString yields "" when the record has no iabCCPA, and "" is passed on.
                    PrivacyCache.setIabUspString(context, consentRecord.optString("iabCCPA"));
                    final String trapUri = response.optString("trapUri");
                    // A missing trapUri reads as "" here. The link then cached for this request is
                    // read and handed to clearTrapCache.
                    if (!TextUtils.isEmpty(trapUri)) {
                        PrivacyCache.setTrapUri(context, privacyRequest, trapUri);
                    } else {
                        PrivacyCache.clearTrapCache(context, getCachedTrapUri(privacyRequest));
                    }
                    PrivacyTracker.newEvent().withGuid(PrivacyCache.getUserKey(privacyRequest))
                            .send(context, PrivacyTracker.fetchConsentRecordSuccess);
                    // Listeners hear only of a change the cache reported, and only after the cache
                    // and the tracker are written.
                    if (updated) {
                        dispatch(privacyRequest);
                    }
                    if (privacyError != null) {
                        // Uri.EMPTY rather than null tells the callback the fetch succeeded
                        // without a trap link.
                        privacyError.onSuccess(TextUtils.isEmpty(trapUri) ? Uri.EMPTY : Uri.parse(trapUri));
                    }
                } catch (Exception e) {
                    // Any exception thrown inside the try, from the network or from JSON, is
                    // tracked with its message and, when a callback was given, passed to onError.
                    PrivacyTracker.newEvent().withGuid(PrivacyCache.getUserKey(privacyRequest))
                            .withErrorMessage(e.getMessage()).send(context, PrivacyTracker.fetchConsentRecordFailure);
                    if (privacyError != null) {
                        privacyError.onError(e);
                    }
                }
            }
        });
    }

    /**
     * The consent status of the signed-in account, or of the device.
     */
    @Override
    public PrivacyStatus getStatus() {
        // Reads the cache's current user, not the account field.
        return getConsentData();
    }

    @Deprecated
    @Override
    public void refresh(final PrivacyRefreshCallback privacyRefreshCallback) {
        // Refreshes the account set by setAccount. Only success reaches privacyRefreshCallback,
        // and a failure is just logged.
        fetchStatus(account, null, new PrivacyError() {
            @Override
            public void onSuccess(final Uri uri) {
                privacyRefreshCallback.onUpdated();
            }

            @Override
            public void onError(final Exception e) {
                PrivacyLogger.log("Privacy", "refresh failed: " + e);
            }
        });
    }

    /**
     * The privacy host of the app's namespace, with the default params.
     */
    @Override
    public Uri buildUrl(final PrivacyRequest privacyRequest) {
        final Uri.Builder builder = new Uri.Builder().scheme("https")
                .authority(GuceAuth.AuthResponse.buildGuceHost(PrivacyUtils.getNamespace(context)));
        for (Map.Entry<String, String> entry : getDefaultParams().entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    @Override
    public void requestDashboard(final PrivacyRequest privacyRequest) {
        // Both link requests go through prepareLink and differ only in the page key and the
        // tracker event names.
        prepareLink(privacyRequest, PrivacyDashboardKeys.getPrivacyDashboardKey(), PrivacyTracker.prepareDashboard,
                PrivacyTracker.dashboardSuccess, PrivacyTracker.dashboardFailure);
    }

    @Override
    public void requestDoNotSellLink(final PrivacyRequest privacyRequest) {
        prepareLink(privacyRequest, PrivacyDashboardKeys.getManageSellInfoKey(), PrivacyTracker.prepareDoNotSellLink,
                PrivacyTracker.doNotSellLinkSuccess, PrivacyTracker.doNotSellLinkFailure);
    }

    /**
     * The page's link carries the auth params of the request, so that the page knows the device
     * session; an auth request's callback receives it.
     */
    private void prepareLink(final PrivacyRequest privacyRequest, final String page, final String start,
                             final String success, final String failure) {
        // A request that is already an AuthRequest keeps its own callback and device session id.
        // Any other request is wrapped in a built AuthRequest with itself as the user.
        final GuceAuth.AuthRequest authRequest = privacyRequest instanceof GuceAuth.AuthRequest
                ? (GuceAuth.AuthRequest) privacyRequest
                : GuceAuth.AuthRequest.builder(context).setUser(privacyRequest).build();
        // Runs on the caller's thread. The start event is sent before the URL is built, then the
        // success or the failure event follows.
        final String guid = PrivacyCache.getUserKey(privacyRequest);
        PrivacyTracker.newEvent().withGuid(guid).send(context, start);
        try {
            final Uri.Builder builder = buildUrl(privacyRequest).buildUpon().appendPath(page);
            final GuceAuth.AuthResponse response = new GuceAuth.AuthResponse(
                    GuceAuth.AuthResponse.appendAuthParams(builder, authRequest.deviceSessionId, authRequest));
            PrivacyTracker.newEvent().withGuid(guid).withUri(response.url.toString()).send(context, success);
            // Without a callback the link is only tracked.
            if (authRequest.callback != null) {
                authRequest.callback.onSuccess(response);
            }
        } catch (Exception e) {
            PrivacyTracker.newEvent().withGuid(guid).withErrorMessage(e.getMessage()).send(context, failure);
            if (authRequest.callback != null) {
                authRequest.callback.onError(e);
            }
        }
    }

    /**
     * Fetches the legal links and keeps the texts of the dashboard and do-not-sell links.
     */
    @Override
    public void requestLegalLinks(final PrivacyRequest privacyRequest) {
        // The start event is sent on the caller's thread, while the fetch and the caching run on
        // the pool.
        PrivacyTracker.newEvent().withGuid(PrivacyCache.getUserKey(privacyRequest)).send(context, PrivacyTracker.fetchLegalLinks);
        PrivacyThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Expects {responseKey:{linksKey:{dashboardKey:{descriptionKey:text},
                    // manageSellInfoKey:{...}}}}. Any missing level makes getJSONObject throw, and
                    // that failure is only logged.
                    final JSONObject links = PrivacyNetworkClient.getInstance().fetchJson(
                            buildUrl(privacyRequest).buildUpon().appendPath(PrivacyDashboardKeys.getLinksKey()).build().toString(),
                            privacyRequest == null ? null : privacyRequest.getParams())
                            .getJSONObject(PrivacyDashboardKeys.getResponseKey()).getJSONObject(PrivacyDashboardKeys.getLinksKey());
                    // A link with no description stores "". The dashboard text is written first,
                    // so a throw on the do-not-sell link leaves the dashboard text stored.
                    PrivacyCache.putString(context, "privacy_dashboard_link_text", links
                            .getJSONObject(PrivacyDashboardKeys.getPrivacyDashboardKey()).optString(PrivacyDashboardKeys.getDescriptionKey()));
                    PrivacyCache.putString(context, "do_not_sell_link_text", links
                            .getJSONObject(PrivacyDashboardKeys.getManageSellInfoKey()).optString(PrivacyDashboardKeys.getDescriptionKey()));
                    PrivacyTracker.newEvent().withResponse(links.toString()).send(context, PrivacyTracker.fetchLegalLinksSuccess);
                } catch (Exception e) {
                    PrivacyLogger.log("Privacy", "legal links failed: " + e);
                }
            }
        });
    }

    /**
     * The SDK's source params; the app's source replaces the package name when set.
     */
    @Deprecated
    @Override
    public Map<String, String> getDefaultParams() {
        final Map<String, String> params = PrivacyUtils.getSourceParams(context);
        // A null or empty source leaves the source params as returned.
        if (!TextUtils.isEmpty(source)) {
            params.put("appsrc", source);
        }
        return params;
    }

    /**
     * Following requests and the status are for this account; null is the device.
     */
    @Override
    public void setAccount(final PrivacyRequest account) {
        // Both the field and the cache's current user change: isReady and refresh use the field,
        // while getConsentData and getStatus read the cache.
        this.account = account;
        PrivacyCache.setCurrentUser(context, account);
    }

    @Override
    public void dispatch(final PrivacyRequest account) {
        // The status is rebuilt from the cache for the given account, so listeners see what was
        // stored, iabCCPA included when present.
        final Map<String, String> values = PrivacyCache.getConsentRecord(context, account);
        final PrivacyStatus status = new PrivacyStatus(values == null ? null : values.get("iabCCPA"), values);
        for (PrivacyListener listener : listeners) {
            // Listeners that are not PrivacyStatusListener stay registered but get no call here.
            if (listener instanceof PrivacyStatusListener) {
                ((PrivacyStatusListener) listener).onStatusChanged(status);
            }
        }
    }
}
