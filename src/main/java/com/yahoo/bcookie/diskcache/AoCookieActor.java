/*
 * Holds the current AO cookie parameter string and the values derived from it: the opt parameter,
 * whether AO is on, and the targeting flags. optParam and aoEnabled change only in
 * setCookieParams, which also writes each new string to the disk cache. The constructor reads the
 * targeting opt-out from preferences, and the refresh task writes the targeting flags directly.
 */
package com.yahoo.bcookie.diskcache;

import com.yahoo.cookie.util.CookieUtils;
import com.yahoo.executor.BaseExecutor;
import com.yahoo.executor.ReentrantSerialExecutor;

import java.net.HttpCookie;
import java.util.Properties;

public final class AoCookieActor extends ReentrantSerialExecutor
{
    String cookieParams = "";
    protected String optParam;
    protected boolean aoEnabled;
    protected boolean useTargeting;
    protected boolean targetingOptedOut;

    BCookieDiskCache delegate;

    AoCookieActor(final BaseExecutor parent, BCookieDiskCache delegate, Properties prefs)
    {
        super("AOCookie Actor", parent);
        this.delegate = delegate;

        String targetingOptOutValue = prefs.getProperty("ConfigOptionTargetingOptOut", "0");

        // Only "1" or "true", in any letter case, opt out; a missing key reads as "0".
        if (targetingOptOutValue.equalsIgnoreCase("1") || targetingOptOutValue.equalsIgnoreCase("true")) {
            this.targetingOptedOut = true;
        }
        else {
            this.targetingOptedOut = false;
        }
    }

    void setCookieParams(String cookieParams)
    {
        // An unchanged string returns early, so there is no cache write and the derived fields
        // keep their values.
        if (!this.cookieParams.equals(cookieParams)) {
            this.cookieParams = cookieParams;

            // Save cookieParams in cache
            delegate.submit(new CacheAoCookieTask(delegate, cookieParams));

            // An empty string is still stored and cached, but optParam and aoEnabled keep their
            // earlier values.
            if (!CookieUtils.isEmpty(this.cookieParams)) {

                String optParam = "0";
                // With pm=1 anywhere, optParam stays "0". Otherwise it is the value of the first
                // o= pair, so "x=2&o=1" gives "1".
                if (!this.cookieParams.contains("pm=1")) {
                    final String[] params = this.cookieParams.split("&", -1);
                    for (int i = 0; i < params.length; ++i) {
                        final String param = params[i];
                        if (param.startsWith("o=")) {
                            final String[] entries = param.split("=", -1);
                            if (entries.length >= 2) {
                                optParam = entries[1];
                                break;
                            }
                        }
                    }
                }
                this.optParam = optParam;

                // Prefixing & lets an o=0 at the very start match: "o=0&pm=1" turns AO off, while
                // "o=1&pm=1" turns it on.
                if (("&" + cookieParams).contains("&o=0")) {
                    this.aoEnabled = false;
                }
                else {
                    this.aoEnabled = true;
                }
            }
        }
    }

    // Is the passed in HttpCookie missing or invalid?
    static boolean isCookieMissing(final HttpCookie cookie)
    {
        if (cookie == null) {
            return true;
        }

        if (CookieUtils.isInvalid(cookie)) {
            return true;
        }

        return false;
    }
}
