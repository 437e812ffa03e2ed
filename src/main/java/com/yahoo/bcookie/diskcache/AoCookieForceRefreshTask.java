/*
 * Reloads the cached AO parameter string, resets the actor's targeting state from the flags given
 * at construction, and reports the result through an ArrayCallback. The cache read runs as a
 * GetAoCookieTask on the disk cache. Its callback hands the actor update back to executor, where
 * the flags are written and the chosen string is passed to setCookieParams.
 */
package com.yahoo.bcookie.diskcache;

import android.util.Log;

import com.yahoo.cookie.callback.CookieCallbacks.AoCookieCallback;
import com.yahoo.cookie.callback.CookieCallbacks.ArrayCallback;
import com.yahoo.cookie.util.CookieUtils;

final class AoCookieForceRefreshTask implements Runnable
{
    final ArrayCallback callback;
    final boolean optedOut;
    final boolean targeting;
    final AoCookieActor actor;
    final AoCookieActor executor;

    AoCookieForceRefreshTask(AoCookieActor actor, AoCookieActor executor, boolean isTargetingOptedOut, boolean
            isTargetingEnabled,
                             ArrayCallback callback)
    {
        this.actor = actor;
        this.executor = executor;
        this.optedOut = isTargetingOptedOut;
        this.targeting = isTargetingEnabled;
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        Log.d("BCookieProvider", "AOCookie force refresh is triggered");
        BCookieDiskCache delegate = actor.delegate;
        delegate.submit(new GetAoCookieTask(delegate, new AoCookieCallback() {
            @Override
            public final void onAoCookieLoaded(final String cachedCookieParams)
            {
                executor.submit(new Runnable() {
                    @Override
                    public final void run()
                    {
                        Log.d("BCookieProvider", "ao cookie force refresh got triggered");
                        actor.targetingOptedOut = optedOut;
                        // An opt-out turns targeting on as well.
                        actor.useTargeting = targeting || actor.targetingOptedOut;

                        String params = cachedCookieParams;
                        // An empty cached string, or one holding pm=1, is replaced. With targeting
                        // or an opt-out it becomes "o=1&pm=1", which gives optParam "0" and
                        // aoEnabled true; otherwise it becomes "o=0&pm=1", which gives aoEnabled
                        // false.
                        if (CookieUtils.isEmpty(cachedCookieParams) || cachedCookieParams.contains("pm=1")) {
                            if (actor.useTargeting) {
                                params = "o=1&pm=1";
                            }
                            else {
                                params = "o=0&pm=1";
                            }
                        }

                        // If params equals the stored string, setCookieParams changes nothing and
                        // the callback reports the earlier values.
                        actor.setCookieParams(params);
                        if (callback != null) {
                            callback.onAoCookieResult(actor.cookieParams,
                                                   actor.optParam,
                                    actor.aoEnabled,
                                    actor.targetingOptedOut);
                        }
                    }
                });
            }
        }));

    }
}
