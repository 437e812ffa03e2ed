/*
 * Gathers identity and ad state from five actors that share one disk cache and publishes it as a
 * single CookieResult. Construction puts every actor on one thread pool and starts a refresh. Each
 * refresh sends a task to each actor, and each actor's callback hops back onto the provider's
 * queue to store its part. When the last part arrives, publish builds the B, AO and privacy
 * cookies into a new cookie store and header string, then notifies listeners. The setters and
 * refreshCookies all end in another refresh, so every change reaches callers through publish.
 */
package com.yahoo.bcookie.diskcache;

import android.content.Context;

import com.yahoo.cookie.CookieProvider;
import com.yahoo.cookie.CookieResult;
import com.yahoo.cookie.callback.CookieCallbacks;
import com.yahoo.cookie.util.CookieUtils;
import com.yahoo.executor.ReentrantSerialExecutor;
import com.yahoo.executor.ThreadExecutor;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The cookie provider: runs the b cookie, AO cookie, privacy, account and advertiser actors over
 * one disk cache, and publishes their state as a CookieResult after each refresh. Each actor is a
 * serial queue of its own on one thread pool; the provider's fields are read and written only on
 * the provider's queue.
 */
public final class CookieProviderImpl extends ReentrantSerialExecutor implements CookieProvider {
    final Context context;
    final BCookieDiskCache diskCache;
    final BCookieProvider bcookieProvider;
    final AoCookieActor aoCookieActor;
    final PrivacyCookieProvider privacyProvider;
    final AccountIdentifiersActor accountActor;
    final GooglePlayAdvertiserProvider googlePlay;

    /**
     * Replaced whole on each publish and volatile, so getCookieResult on any thread sees the
     * latest one. It starts as an empty result, which getCookieResult hides behind the disk copy
     * until published is set.
     */
    private volatile CookieResult cookieResult = new CookieResult();
    private volatile CompletionListener completionListener;
    /**
     * Set true by the first publish and never cleared. Until then, getCookieResult prefers the
     * disk cache and setResultCallback does not replay a result.
     */
    private volatile boolean published;
    /**
     * Copy-on-write, so publish can iterate while setResultCallback adds from another thread.
     */
    private final List<ResultCallback> resultCallbacks = new CopyOnWriteArrayList<>();

    /**
     * These fields stay empty until the first refresh callback fills them, and publish reads them
     * all at once.
     */
    private String bcookie = "";
    private String deviceId = "";
    private String androidId = "";
    private int sourceType;
    private String crumb = "";
    private String aoParams = "";
    /**
     * Package-private. It is seeded from the AO actor at construction, overwritten by each AO
     * refresh callback and set to true by SetTargetingOptOutTask.
     */
    boolean targetingOptedOut;
    private String privacyString = "";
    private List<HttpCookie> oocCookies;
    private String guid = "";
    private String esid = "";
    private String elsid = "";
    private String advertiserId = "";
    /**
     * Boxed, so it stays null until the advertiser callback reports a value, and it is passed on
     * as is.
     */
    private Boolean limitAdTracking;
    /**
     * Set only by setCookieValues, so refresh never reloads these two.
     */
    private String spaceId = "";
    private String partnerId = "";

    public CookieProviderImpl(Context context) {
        this(context, new Properties());
    }

    public CookieProviderImpl(Context context, Properties properties) {
        this(context, properties, new ThreadExecutor("CookieProvider"));
    }

    private CookieProviderImpl(Context context, Properties properties, ThreadExecutor threads) {
        super("CookieProvider Actor", threads);
        // Falls back to the given context only when getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Every actor below gets the same pool and the same disk cache, so their queues share
        // threads and one store.
        diskCache = new BCookieDiskCache(threads, this.context, new BCookieStub());
        bcookieProvider = new BCookieProvider(threads, diskCache, this.context);
        aoCookieActor = new AoCookieActor(threads, diskCache, properties);
        privacyProvider = new PrivacyCookieProvider(threads, this.context, diskCache);
        accountActor = new AccountIdentifiersActor(threads, diskCache, this.context);
        googlePlay = new GooglePlayAdvertiserProvider(threads, this.context);
        // Read before the first refresh, so that refresh's AO task starts with the actor's stored
        // opt-out state.
        targetingOptedOut = aoCookieActor.targetingOptedOut;
        // Queues the first load. Until it publishes, getCookieResult serves the disk copy.
        refresh(0, null);
    }

    /**
     * Reloads every actor's state from the disk cache, then publishes the result with the given
     * status.
     */
    void refresh(final int status, final CompletionListener listener) {
        submit(new Runnable() {
            // Counts the actor callbacks still outstanding. Only tasks on the provider's queue
            // touch it, so the decrements are serialized, and publish runs when it reaches zero,
            // whatever order the callbacks come in. If one actor never calls back, this refresh
            // never publishes.
            int pending = 5;

            private void done() {
                if (--pending == 0) {
                    publish(status, listener);
                }
            }

            @Override
            public void run() {
                bcookieProvider.submit(new BCookieProvider.BCookieRefreshTask(bcookieProvider, "", "", new CookieCallbacks.CookieDataCallback() {
                    @Override
                    public void onCookieData(final String b, final String d, final String a, String extra, final int s) {
                        // The crumb is read on the b cookie actor's thread right after its
                        // refresh, then carried to the provider's queue with the other values.
                        final String c = bcookieProvider.crumb;
                        submit(() -> { bcookie = b; deviceId = d; androidId = a; sourceType = s; crumb = c; done(); });
                    }
                }));
                // Passes the current opt-out flag and its inverse. The callback's optedOut then
                // replaces the provider's flag.
                aoCookieActor.submit(new AoCookieForceRefreshTask(aoCookieActor, aoCookieActor, targetingOptedOut, !targetingOptedOut, new CookieCallbacks.ArrayCallback() {
                    @Override
                    public void onAoCookieResult(final String params, String optParam, boolean aoEnabled, final boolean optedOut) {
                        submit(() -> { aoParams = params; targetingOptedOut = optedOut; done(); });
                    }
                }));
                privacyProvider.submit(new PrivacyCookieProvider.PrivacyCookieRefreshTask(privacyProvider, privacyProvider, new CookieCallbacks.PrivacyCallback() {
                    @Override
                    public void onPrivacy(final String privacy, final List<HttpCookie> cookies) {
                        // The cookie list may be null, and publish then adds none.
                        submit(() -> { privacyString = privacy; oocCookies = cookies; done(); });
                    }
                }));
                accountActor.submit(new AccountIdentifiersForceRefreshTask(accountActor, accountActor, new CookieCallbacks.AccountCallback() {
                    @Override
                    public void onAccountIdentifiersResult(final String g, final String e, final String l) {
                        submit(() -> { guid = g; esid = e; elsid = l; done(); });
                    }
                }));
                googlePlay.submit(new GooglePlayAdvertiserProvider.GooglePlayAdvertiserTask(googlePlay, new CookieCallbacks.GooglePlayCallback() {
                    @Override
                    public void onAdvertiserInfo(final String id, final String fallbackId, final Boolean limit) {
                        // An empty advertising id falls back to fallbackId.
                        submit(() -> { advertiserId = CookieUtils.isEmpty(id) ? fallbackId : id; limitAdTracking = limit; done(); });
                    }
                }));
            }
        });
    }

    /**
     * Builds the result from the current state, then tells the listener of this call, the
     * partner's completion listener and the result callbacks.
     */
    private void publish(int status, CompletionListener listener) {
        // A value that fails isValidFormat leaves the B cookie null, so it is kept out of the
        // store and the header.
        HttpCookie bCookie = BCookieProvider.isValidFormat(bcookie)
                ? CookieUtils.createCookie("B", bcookie, com.yahoo.bcookie.core.common.CookieConfig.defaultConfig) : null;
        HttpCookie aoCookie = CookieUtils.isEmpty(aoParams)
                ? null : CookieUtils.createCookie("AO", aoParams, com.yahoo.bcookie.core.common.CookieConfig.defaultConfig);
        // A new in-memory store is made on each publish, so cookies from an earlier publish are
        // not carried over.
        CookieStore store = new CookieManager().getCookieStore();
        if (bCookie != null) store.add(null, bCookie);
        if (aoCookie != null) store.add(null, aoCookie);
        if (oocCookies != null) {
            for (HttpCookie cookie : oocCookies) store.add(null, cookie);
        }
        StringBuilder header = new StringBuilder();
        // Joins name=value pairs with "; " in the order getCookies returns them, giving for
        // example B=x; AO=y. With no cookies the header is empty.
        for (HttpCookie cookie : store.getCookies()) {
            if (header.length() > 0) header.append("; ");
            header.append(cookie.getName()).append('=').append(cookie.getValue());
        }
        cookieResult = new CookieResult(bCookie, aoCookie, limitAdTracking, spaceId, Boolean.TRUE, crumb,
                advertiserId, header.toString(), androidId, partnerId, deviceId, sourceType, targetingOptedOut,
                aoParams, guid, elsid, esid, esid, privacyString, store);
        // Set before any listener runs, so a listener that calls getCookieResult gets the new
        // result rather than the disk copy.
        published = true;
        // Read once into a local, so a concurrent setCompletionListener cannot change which
        // listener this publish uses.
        CompletionListener partnerListener = completionListener;
        if (listener != null) listener.onCompleted(status, this);
        // Skips the partner listener when it is the same object as the per-call one, so it is not
        // told twice.
        if (partnerListener != null && partnerListener != listener) partnerListener.onCompleted(status, this);
        for (ResultCallback callback : resultCallbacks) {
            // Each callback gets its own copy.
            callback.onResult(getCookieResultCopy());
        }
    }

    @Override
    public void setCompletionListener(CompletionListener partnerCompletionListener) {
        completionListener = partnerCompletionListener;
    }

    @Override
    public void setResultCallback(ResultCallback partnerResultCallback) {
        // Null callbacks are ignored, and so are callbacks already in the list, which contains
        // finds by equals.
        if (partnerResultCallback != null && !resultCallbacks.contains(partnerResultCallback)) {
            resultCallbacks.add(partnerResultCallback);
            // A callback added after a result was published hears the current one.
            if (published) {
                // The replay runs on the provider's queue, after the tasks already waiting there.
                submit(() -> partnerResultCallback.onResult(getCookieResultCopy()));
            }
        }
    }

    /**
     * Stores the account pair through the esid task, then publishes again.
     */
    @Override
    public void setCookieValues(final String spaceId, final String partnerId) {
        // Runs on the provider's queue, so the new ids are stored before the refresh it starts can
        // publish them. The esid task reaches the account actor's serial queue before that
        // refresh's own account task.
        submit(() -> {
            this.spaceId = spaceId;
            this.partnerId = partnerId;
            accountActor.submit(new SetGuidWithEsidTask(accountActor, partnerId, spaceId, null));
            refresh(0, null);
        });
    }

    /**
     * Status 0 when the b cookie was taken (or only the AO cookie was given), 1 when the b cookie
     * was refused: not valid, or not newer than the one held.
     */
    @Override
    public void refreshCookies(final HttpCookie cookie, final HttpCookie dcookie, final CompletionListener completionListener) {
        submit(() -> {
            // Queued on the AO actor before any refresh below, so the refresh's AO task runs after
            // this check.
            if (dcookie != null) {
                aoCookieActor.submit(new AoCookieCheckTask(aoCookieActor, dcookie, null));
            }
            // With only the AO cookie given, the b cookie actor is skipped and the status is 0.
            if (cookie == null) {
                refresh(0, completionListener);
                return;
            }
            // The crumb is read on the provider's queue and handed to the b cookie actor with the
            // cookie.
            bcookieProvider.refreshCookie(cookie, new CookieCallbacks.StatusCallback() {
                @Override
                public void onStatus(int status, String value) {
                    // Any nonzero status from the b cookie actor becomes 1.
                    refresh(status == 0 ? 0 : 1, completionListener);
                }
            }, crumb);
        });
    }

    /**
     * Stores the guid with its elsid, then publishes again.
     */
    @Override
    public void setGuid(final String guid, final String targetingParams) {
        // Goes straight to the account actor, bypassing the provider's queue, and the actor's
        // status is passed to the refresh unchanged.
        accountActor.submit(new SetGuidWithElsidTask(accountActor, targetingParams, guid, new CookieCallbacks.GuidCallback() {
            @Override
            public void onGuidResult(int status, String g, String e, String l) {
                refresh(status, null);
            }
        }));
    }

    /**
     * Before the first refresh has finished, the cookies cached on disk are returned.
     */
    @Override
    public CookieResult getCookieResult() {
        // The volatile field is read once up front, so the method returns one whole result even if
        // a publish lands meanwhile.
        CookieResult result = cookieResult;
        if (!published) {
            // A null disk read falls back to the empty initial result.
            CookieResult cached = diskCache.readCookieResult();
            if (cached != null) return cached;
        }
        return result;
    }

    @Override
    public CookieResult getCookieResultCopy() {
        // Before the first publish, this copies the disk result.
        CookieResult r = getCookieResult();
        return new CookieResult(r.primaryCookie, r.secondaryCookie, r.consentFlag, r.sessionId, r.isRefreshed,
                r.spaceId, r.cookieValue, r.cookieHeader, r.crumbValue, r.partnerId, r.cookieSuffix, r.statusCode,
                r.isOptOut, r.targetingParams, r.accountId, r.accountGuid, r.accountEmail, r.esidValue, r.authCode,
                r.cookieStore);
    }

    @Override
    public Map<String, String> getConsentRecord() {
        CookieResult result = getCookieResult();
        Map<String, String> record = new HashMap<>();
        // Only the b cookie's value is recorded, so with no B cookie the map is empty.
        if (result.primaryCookie != null) record.put("bcookie", result.primaryCookie.getValue());
        return record;
    }
}
