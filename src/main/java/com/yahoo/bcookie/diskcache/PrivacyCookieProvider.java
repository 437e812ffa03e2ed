package com.yahoo.bcookie.diskcache;

import android.content.Context;
import android.util.Log;

import com.quatador.mobile.privacy.SessionProvider;
import com.yahoo.cookie.callback.CookieCallbacks;
import com.yahoo.bcookie.core.common.CookieConfig;
import com.yahoo.cookie.util.CookieUtils;
import com.yahoo.executor.BaseExecutor;
import com.yahoo.executor.ReentrantSerialExecutor;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Internal Privacy OOC Cookie Provider class
 * Provides callback for privacy OOC cookie consumer
 * Also hold internal state of privacy string and consented domains
 */
public final class PrivacyCookieProvider extends ReentrantSerialExecutor {

    /**
     * State held by this actor. The refresh task below replaces it from this actor's own executor.
     */
    String privacyString = "";
    HashSet<String> consentedDomains = new HashSet<>();
    BCookieDiskCache workerQueue;
    Context context;

    PrivacyCookieProvider(BaseExecutor parent, Context context, BCookieDiskCache workerQueue) {
        super("Privacy Cookie Actor", parent);
        this.context = context;
        this.workerQueue = workerQueue;
    }

    /**
     * Build whole string from consent map
     * @param consentMap map to distil privacy string
     * @return return distil privacy string if success, otherwise return "0"
     */
    protected static String buildPrivacyString(Map<String, String> consentMap) {
        // Missing or empty consent yields "0", a single character, unlike the 12-character string
        // built otherwise.
        if (consentMap == null || consentMap.size() == 0) {
            return "0";
        }

        // Position matters, since each key has a fixed index. For example, isGDPRJurisdiction
        // "true" and nonEuConsent "optedOut" with no other keys give "110NNNNNNNNN".
        char[] array = {
                '1', // bit 0 of OOC is always set
                readConsentValue("isGDPRJurisdiction", consentMap),
                readConsentValue("nonEuConsent", consentMap),
                readConsentValue("coreEuConsent", consentMap),
                readConsentValue("oathAsThirdParty", consentMap),
                readConsentValue("analysisOfCommunications", consentMap),
                readConsentValue("preciseGeolocation", consentMap),
                readConsentValue("crossDeviceMapping", consentMap),
                readConsentValue("accountMatching", consentMap),
                readConsentValue("searchHistory", consentMap),
                readConsentValue("firstPartyAds", consentMap),
                readConsentValue("contentPersonalization", consentMap),
        };
        return new String(array);
    }

    /**
     * Readout value of given key from consent map
     * @param consentKey required key to read consent value
     * @param consentMap consent map to be read
     * @return required consent value
     */
    private static char readConsentValue(String consentKey, Map<String, String> consentMap) {
        String consentValue = consentMap.get(consentKey);
        // Absent or empty maps to 'N'. Comparisons ignore case, and any unrecognized value maps to
        // '0'.
        if (CookieUtils.isNullOrEmpty(consentValue)) {
            return 'N';
        } else if (consentValue.equalsIgnoreCase("optedIn")) {
            return '1';
        } else if (consentValue.equalsIgnoreCase("optedOut")) {
            return '0';
        } else if (consentValue.equalsIgnoreCase("true")) {
            return '1';
        } else if (consentValue.equalsIgnoreCase("false")) {
            return '0';
        }
        return '0';
    }

    /**
     * Build privacy OOC cookie
     *  Each cookie has the same VALUE, but distinctive HOST. This is achieved by creating multiple cookies with the same name, value. PATH.
     * @param privacyString need construct cookie
     * @param consentedDomains consented domain for cross domain
     * @return constructed list of OOC cookies
     */
    protected static List<HttpCookie> buildOocCookies(String privacyString, HashSet<String> consentedDomains) {
        // Returns null rather than an empty list when there is no privacy string.
        if (CookieUtils.isNullOrEmpty(privacyString)) {
            return null;
        }
        List<HttpCookie> oocCookies = new ArrayList<HttpCookie>();

        HttpCookie oocPrimaryCookie = CookieUtils.buildCookie("OOC", privacyString, CookieConfig.MAX_AGE);
        oocCookies.add(oocPrimaryCookie);

        if (consentedDomains != null) {
            Iterator<String> iterator = consentedDomains.iterator();
            while (iterator.hasNext()) {
                String domain = iterator.next();
                // A domain equal to this suffix, in any case, gets no per-domain cookie. Every
                // other consented domain gets one with the same name, value, root path and max
                // age.
                if (!".portal.example".equalsIgnoreCase(domain)) {
                    long maxAge = CookieConfig.MAX_AGE;
                    HttpCookie cookie = new HttpCookie("OOC", privacyString);
                    cookie.setDomain(domain);
                    cookie.setPath("/");
                    cookie.setMaxAge(maxAge);
                    oocCookies.add(cookie);
                }
            }
        }

        return oocCookies;
    }

    /**
     * Privacy cookie load task
     */
    static final class PrivacyCookieLoadTask implements  Runnable {
        final PrivacyCookieProvider provider;
        final CookieCallbacks.PrivacyCallback callback;

        PrivacyCookieLoadTask(PrivacyCookieProvider provider, CookieCallbacks.PrivacyCallback callback) {
            this.provider = provider;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Reuses the consented domains already held. Only the refresh task replaces them.
            Map<String, String> refreshedPrivacyValues = SessionProvider.getInstance(provider.context).getConsentData().values;
            provider.privacyString = buildPrivacyString(refreshedPrivacyValues);
            if (callback != null) {
                callback.onPrivacy(provider.privacyString, buildOocCookies(provider.privacyString, provider.consentedDomains));
            }
        }
    }


    /**
     *
     * This task can be used to refresh the previous state.
     */
    static final class PrivacyCookieRefreshTask implements  Runnable {
        final PrivacyCookieProvider provider;
        final PrivacyCookieProvider executor;
        final CookieCallbacks.PrivacyCallback callback;

        PrivacyCookieRefreshTask(PrivacyCookieProvider provider, PrivacyCookieProvider executor, CookieCallbacks.PrivacyCallback callback) {
            this.provider = provider;
            this.executor = executor;
            this.callback = callback;
        }

        @Override
        public void run() {
            Log.d("BCookieProvider", "Privacy Cookie force refresh is triggered");
            BCookieDiskCache workerQueue = provider.workerQueue;
            // The domain lookup runs on the disk queue. Its result is handed back to this actor
            // before provider state changes.
            CookieCallbacks.DomainsCallback domainsCallback = new CookieCallbacks.DomainsCallback() {
                @Override
                public void onDomains(final HashSet<String> domains) {
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("BCookieProvider", "Privacy Cookie force refresh got triggered");
                            // Copied so later changes to the passed set do not alter provider
                            // state.
                            provider.consentedDomains = new HashSet<>(domains);
                            Map<String, String> refreshedPrivacyValues = SessionProvider.getInstance(provider.context).getConsentData().values;
                            provider.privacyString = buildPrivacyString(refreshedPrivacyValues);
                            if (callback != null) {
                                callback.onPrivacy(provider.privacyString, buildOocCookies(provider.privacyString, provider.consentedDomains));
                            }
                        }
                    });
                }
            };
            workerQueue.submit(new GetDomainsTask(workerQueue, domainsCallback));
        }
    }

}
