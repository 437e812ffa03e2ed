/*
 * Checks an incoming AO cookie and reports the actor's state through a CookieStatusCallback. A
 * null or invalid cookie makes the task rebuild the parameter string from the cookie value, adding
 * an o=0 pair when none is present, and store the result in the actor. A valid cookie leaves the
 * actor unchanged.
 */
package com.yahoo.bcookie.diskcache;

import com.yahoo.cookie.callback.CookieCallbacks.CookieStatusCallback;
import com.yahoo.cookie.util.CookieUtils;

import java.net.HttpCookie;

final class AoCookieCheckTask implements Runnable
{
    final HttpCookie originalCookie;
    final CookieStatusCallback callback;
    final AoCookieActor actor;

    AoCookieCheckTask(AoCookieActor actor, HttpCookie cookie, CookieStatusCallback callback)
    {
        this.actor = actor;

        this.originalCookie = cookie;
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        boolean isMissing = AoCookieActor.isCookieMissing(originalCookie);

        if (isMissing) {
            String inCookieParam = originalCookie != null ? originalCookie.getValue() : "";
            if (CookieUtils.isEmpty(inCookieParam)) {
                inCookieParam = "o=0";
            }
            else if (!inCookieParam.contains("o=")) {
                // For example, the value "a=1" becomes "a=1&o=0", which gives optParam "0" and
                // aoEnabled false.
                inCookieParam += "&o=0";
            }

            actor.setCookieParams(inCookieParam);
        }

        if (callback != null) {

            // Status 0 follows a rebuild, and 3 follows a cookie that was neither null nor
            // invalid. In both cases the reported values are read from the actor's fields.
            if (isMissing) {
                callback.onAoCookieChecked(0,
                        actor.cookieParams, actor.optParam, actor.aoEnabled, actor.targetingOptedOut);
            }
            else {
                callback.onAoCookieChecked(3,
                        actor.cookieParams, actor.optParam, actor.aoEnabled, actor.targetingOptedOut);
            }
        }
    }
}
