/*
 * Serial executor that turns the latest CookieResult into a timestamped WV cookie string and
 * writes it into the WebView CookieManager, along with a signal cookie and the provider's own
 * cookies. onResult runs on this executor: it stores currentConfig, may do the first write, then
 * resumes deferredQueue and queues an observer pass. writeCookies, getCookieRequest and
 * notifyObservers run on deferredQueue, so their work waits until resumeDeferred finds a cached
 * cookie value. The static partnerId, appVersion and sessionStart fields are shared by every
 * instance; CookieSyncRunnable sets them and buildCookieValue reads them.
 */
package com.yahoo.analytics.network;

import android.os.Build;
import android.webkit.CookieManager;

import com.yahoo.cookie.CookieProvider;
import com.yahoo.cookie.CookieResult;
import com.yahoo.executor.BaseExecutor;
import com.yahoo.executor.ReentrantSerialExecutor;
import com.yahoo.i13n.CookieRequest;
import com.yahoo.i13n.I13nService;
import com.yahoo.analytics.event.StringUtils;
import com.yahoo.util.time.TimeConstants;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/// <summary>
/// <code>I13nJSBridge</code> writes the WV cookie and the cookies provided by
/// <code>CookieProvider</code> into the WebView <code>CookieManager</code>.
/// </summary>
public final class I13nJSBridge extends ReentrantSerialExecutor implements CookieProvider.ResultCallback {

    /**
     * Latest non-null result passed to onResult; a null result leaves the previous one in place.
     */
    protected CookieResult currentConfig = null;
    /**
     * Config whose cookies were last written; null means nothing has been written yet, which is
     * the test onResult and CookieSyncRunnable use for the first write.
     */
    protected CookieResult appliedConfig = null;

    /**
     * writeCookies and notifyObservers clear this cache before putting, so afterwards it holds only the
     * entry for the config just used.
     */
    protected HashMap<CookieKey, String> cookieCache = null;

    CookieManager cookieManager;

    /**
     * Call backs for cookie sync users to get notifications
     */
    protected List<I13nService.Observer> observers;

    /**
     * Holds the jobs that need a written cookie; resumeDeferred is the only place that resumes it.
     */
    protected ReentrantSerialExecutor.PausableExecutor deferredQueue;
    /**
     * Starts true and flips to false the one time resumeDeferred resumes deferredQueue, so later
     * calls do not resume it again.
     */
    protected boolean deferred;
    static String partnerId = "";
    static String appVersion = "";
    static long sessionStart = 0;

    /**
     * writeCookies asks it for a fresh copy of the config on each run.
     */
    private CookieProvider configSource;

    /**
     * Constructs an <code>I13nJSBridge</code>.
     *
     * @param executor  The <code>Executor</code> to use for jobs
     * @param instance  The queue name for the <code>Executor</code>
     * @param cookieProvider The object to be used for retrieving the source config values for generating the actual cookie
     */
    protected I13nJSBridge(final BaseExecutor executor, final String instance, final CookieProvider cookieProvider) {
        super(instance, executor);
        // If getInstance throws, cookieManager stays null and writeCookies reports -1.
        try {
            this.cookieManager = CookieManager.getInstance();
        } catch (Exception e) {
            DebugLog.debug("I13NJSBridge", "Failed to get an instance of CookieManager");
        }
        this.observers = new ArrayList<I13nService.Observer>();
        this.configSource = cookieProvider;
        deferredQueue = this.newPausable("Deferred queue for I13NJS Bridge actor created");
        // Set before any job can run, so the first resumeDeferred call with a filled cache is the
        // one that releases the queue.
        deferred = true;
        this.cookieCache = new HashMap<CookieKey, String>();
    }

    /**
     * Writes the cookies into the WebView cookie manager and reports the status to the callback
     * @param callback receives 0 on success, -1 when there is no cookie manager
     */
    protected void writeCookies(final I13nService.ResultCallback callback) {
        if (this.cookieManager != null) {
            // Queued on deferredQueue, so it runs only after the first cookie value has been
            // cached.
            deferredQueue.submit(new Runnable() {
                @Override
                public void run() {
                    CookieResult config = configSource.getCookieResultCopy();
                    // If the signal cookie is still in the manager and the applied config hashes
                    // the same as the fresh copy, the cookies are left as they are and success is
                    // reported.
                    if (hasWvSignalCookie(I13nJSBridge.this) && appliedConfig.hashCode() == config.hashCode()) {
                        if (null != callback) {
                            callback.onResult(0);
                        }
                    } else {
                        CookieKey key = new CookieKey(config);
                        String cookieValue = "";
                        // The value kept comes from the last key the loop visits: the cached
                        // string if that key equals key, otherwise a freshly built one. With an
                        // empty cache it stays empty.
                        for (final CookieKey k : cookieCache.keySet()) {
                            if (k.equals(key)) {
                                cookieValue = cookieCache.get(k);
                            } else {
                                cookieValue = buildCookieValue(I13nJSBridge.this, config);
                            }
                        }
                        cookieCache.clear();
                        cookieCache.put(key, cookieValue);

                        setCookies(I13nJSBridge.this, config, cookieValue);
                        // Recording the written config lets the next call with an equal config
                        // take the early return at the hash check.
                        appliedConfig = config;

                        if (null != callback) {
                            callback.onResult(0);
                        }
                    }
                }
            });
        } else {
            if (null != callback) {
                callback.onResult(-1);
            }
        }
    }

    /**
     * Builds a <code>CookieRequest</code> with the current WV cookie on the deferred queue
     */
    protected CookieRequest getCookieRequest() {
        // A one-element array gives the inner Runnable a slot it can write to from inside the
        // anonymous class.
        final CookieRequest[] res = new CookieRequest[1];
        // Expects the current cookie to be already in currentConfig
        deferredQueue.execute(new Runnable() {
            @Override
            public void run() {
                String cookieValue = "";
                // Because writes leave at most one entry in the cache, this picks that entry's
                // value; an empty cache gives an empty WV value.
                for (final String c : cookieCache.values()) {
                    cookieValue = c;
                }
                HttpCookie cookie = StringUtils.createCookie("WV", cookieValue, ".yahoo.com", TimeConstants.yearSeconds);
                cookie.setSecure(true);
                res[0] = new CookieRequest(currentConfig, cookie);
            }
        });
        // res[0] holds a request only if the Runnable has already run when execute returns;
        // otherwise null is returned.
        return res[0];
    }

    private static String buildUrl(final String domain, final boolean secure) {
        return (secure ? "https://" : "http://") + domain;
    }

    @Override
    public void onResult(final CookieResult cookieResult) {
        // Submitted to this executor rather than deferredQueue, so it runs while deferred jobs are
        // still waiting.
        this.submit(new Runnable() {
            @Override
            public void run() {
                // Keep the latest cookie result
                if (cookieResult != null) {
                    currentConfig = cookieResult;
                }

                // This first write happens only when the shared partnerId is non-empty; the first
                // write in CookieSyncRunnable does not check partnerId.
                if (!partnerId.isEmpty() && appliedConfig == null) {
                    final String cookieValue = buildCookieValue(I13nJSBridge.this, currentConfig);
                    setCookies(I13nJSBridge.this, currentConfig, cookieValue);
                    cookieCache.put(new CookieKey(currentConfig), cookieValue);
                    appliedConfig = currentConfig;
                }

                // Resuming comes after the cache may have been filled, because resumeDeferred does
                // nothing while the cache is empty.
                resumeDeferred(I13nJSBridge.this);

                notifyObservers(I13nJSBridge.this);
            }
        });
    }

    /**
     * True only when the manager returns a cookie string for the signal domain that contains
     * WVS=WVSignal, the pair setCookies writes; false when there is no manager.
     */
    static boolean hasWvSignalCookie(final I13nJSBridge cookieSync) {
        final CookieManager cookieManager = cookieSync.cookieManager;
        String cookie = null;
        if (cookieManager != null) {
            cookie = cookieManager.getCookie(".wvsignal.com");
        }
        return cookie != null && cookie.contains("WVS=WVSignal");
    }

    /**
     * Identifies a config by a status-dependent value, a type and the refreshed flag, so two
     * configs that agree on these can reuse the same cached cookie string.
     */
    final class CookieKey {
        final String value;
        final int type;
        final boolean secure;

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof CookieKey)) {
                return false;
            }
            CookieKey k = (CookieKey) obj;
            return this.value.equals(k.value) && this.type == k.type && this.secure == k.secure;
        }

        /**
         * Status 2 takes crumbValue, 3 takes cookieSuffix and 4 takes spaceId; any other status
         * keeps value "" and type -1. For example, status 3 with suffix "abc" and isRefreshed true
         * gives ("abc", 3, true), and a null config gives ("", -1, false).
         */
        public CookieKey(final CookieResult config) {
            String v = "";
            int t = -1;
            boolean s = false;
            if (config == null) {
                this.value = v;
                this.type = t;
                this.secure = s;
            } else {
                switch (config.statusCode) {
                    case 2:
                        v = config.crumbValue;
                        t = 2;
                        break;
                    case 3:
                        v = config.cookieSuffix;
                        t = 3;
                        break;
                    case 4:
                        v = config.spaceId;
                        t = 4;
                        break;
                }
                // isRefreshed is a boxed Boolean, so a null value is treated as false instead of
                // being unboxed.
                if (config.isRefreshed != null) {
                    s = config.isRefreshed;
                }
                this.value = v;
                this.type = t;
                this.secure = s;
            }
        }
    }

    /**
     * Produces "1:seconds-now:sessionStart:A:partnerId:appVersion:value:type:0|1". For example, a
     * clock of 5000 ms, sessionStart 42, partner "p", version "2.1" and key ("abc", 3, true) give
     * "1:5:42:A:p:2.1:abc:3:1", while type -1 leaves that field empty. Because of the timestamp,
     * two builds a second apart differ.
     */
    static String buildCookieValue(final I13nJSBridge bridge, final CookieResult config) {
        CookieKey key = bridge.new CookieKey(config);
        final String v = key.value;
        final int type = key.type;
        final boolean secure = key.secure;
        final String cookie = new StringBuilder().append("1:").append(System.currentTimeMillis() / 1000L).append(":").append(sessionStart)
                .append(":A:").append(partnerId).append(":").append(appVersion).append(":").append(v).append(":")
                .append(type < 0 ? "" : type).append(":").append(secure ? "1" : "0").toString();
        return cookie;
    }

    static void setCookies(final I13nJSBridge bridge, final CookieResult config, final String cookieValue) {
        // Without a cookie manager, nothing is written.
        if (bridge.cookieManager != null) {
            // The expiry is a fixed offset from the current time.
            Date expiryDate = new Date(System.currentTimeMillis() + 31556952000L);
            // Set the yahoo.com/WV cookie
            bridge.cookieManager.setCookie(buildUrl(".yahoo.com", true), "WV=" + cookieValue + "; Secure; HttpOnly; Expires=" + expiryDate);

            // This plain-HTTP marker is the cookie hasWvSignalCookie looks for.
            bridge.cookieManager.setCookie(buildUrl(".wvsignal.com", false), "WVS=WVSignal");
            List<HttpCookie> listCookies = null;
            // The provider's cookies are copied only when both the config and its cookie store are
            // present.
            if (config != null && config.cookieStore != null) {
                listCookies = config.cookieStore.getCookies();
            }
            if (listCookies != null) {
                if (Build.VERSION.SDK_INT >= 24) {
                    for (HttpCookie cookie : listCookies) {
                        String secure = cookie.getSecure() ? " Secure;" : "";
                        String httpOnly = cookie.isHttpOnly() ? " HttpOnly;" : "";
                        // A negative max age marks a session cookie: it gets no Max-Age, which
                        // would expire it at once.
                        String maxAge = cookie.getMaxAge() < 0 ? "" : " Max-Age=" + cookie.getMaxAge();
                        bridge.cookieManager.setCookie(buildUrl(cookie.getDomain(), cookie.getSecure()),
                                cookie.getName() + "=" + cookie.getValue() + "; " + "Domain=" + cookie.getDomain() + ";" + secure + httpOnly + maxAge);
                    }
                } else {
                    for (HttpCookie cookie : listCookies) {
                        String secure = cookie.getSecure() ? " Secure;" : "";
                        // Same as the branch above, but the HttpOnly attribute is never written.
                        String maxAge = cookie.getMaxAge() < 0 ? "" : " Max-Age=" + cookie.getMaxAge();
                        bridge.cookieManager.setCookie(buildUrl(cookie.getDomain(), cookie.getSecure()),
                                cookie.getName() + "=" + cookie.getValue() + "; " + "Domain=" + cookie.getDomain() + ";" + secure + maxAge);

                    }
                }
            }
        }
    }

    static void resumeDeferred(final I13nJSBridge bridge) {
        // Resumes at most once, and only after a cookie value is cached, so deferred jobs always
        // find a cache entry.
        if (bridge.deferred && !bridge.cookieCache.isEmpty()) {
            DebugLog.debug("I13NJSBridge", "I13NJS Bridge Deferred queue has been resumed");
            bridge.deferred = false;
            bridge.deferredQueue.resume();
        }
    }

    static void notifyObservers(final I13nJSBridge bridge) {
        final Yi13nImpl yi13n = Yi13nImpl.getInstance();
        final I13nService.Observer observer = null;
        // Runs on deferredQueue, so it waits for the first cached value, then leaves the cache
        // holding only the value for currentConfig.
        bridge.deferredQueue.submit(new Runnable() {
            @Override
            public void run() {
                CookieKey key = bridge.new CookieKey(bridge.currentConfig);
                String cookieValue = "";
                for (final CookieKey k : bridge.cookieCache.keySet()) {
                    if (k.equals(key)) {
                        cookieValue = bridge.cookieCache.get(k);
                    } else {
                        cookieValue = buildCookieValue(bridge, bridge.currentConfig);
                    }
                }
                bridge.cookieCache.clear();
                bridge.cookieCache.put(key, cookieValue);
                HttpCookie cookie = StringUtils.createCookie("WV", cookieValue, ".yahoo.com", TimeConstants.yearSeconds);
                new CookieRequest(bridge.currentConfig, cookie);

                if (observer == null) {
                    // Logs once per registered observer; with no observers nothing is logged.
                    for (final I13nService.Observer o : bridge.observers) {
                        DebugLog.debug("I13NJSBridge", "Going through the observers to send out notifications for i13n CookieData");
                    }
                }
            }
        });
    }
}
