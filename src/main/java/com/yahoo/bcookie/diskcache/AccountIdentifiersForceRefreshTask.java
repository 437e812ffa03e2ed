/*
 * Reloads the guid, esid and elsid from the actor's disk cache and hands them to an
 * AccountCallback. The load runs as a GetAccountIdentifiersTask submitted to the cache. Its result
 * is passed back to executor before the callback fires, so the caller is called from executor
 * rather than from inside the cache's callback.
 */
package com.yahoo.bcookie.diskcache;

import android.util.Log;

import com.yahoo.cookie.callback.CookieCallbacks.AccountCallback;
import com.yahoo.cookie.callback.CookieCallbacks.AccountIdentifiersCallback;

/**
 * This task force refreshes the account identifiers and hands them to the callback.
 */
final class AccountIdentifiersForceRefreshTask implements Runnable
{

    final AccountCallback callback;

    final AccountIdentifiersActor actor;
    final AccountIdentifiersActor executor;

    AccountIdentifiersForceRefreshTask(final AccountIdentifiersActor actor, final AccountIdentifiersActor executor,
                                       AccountCallback callback)
    {
        this.actor = actor;
        this.executor = executor;
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        Log.d("BCookieProvider", "Account Identifiers force refresh is triggered");

        BCookieDiskCache delegate = actor.delegate;
        // Nothing is delivered here; the result arrives only after both submitted tasks have run.
        delegate.submit(new GetAccountIdentifiersTask(delegate, new AccountIdentifiersCallback() {
            @Override
            public final void onAccountIdentifiersLoaded(final String guid, final String esidValue,
                                                         final String elsidValue)
            {
                executor.submit(new Runnable() {
                    @Override
                    public final void run()
                    {
                        // Return account identifiers to caller
                        if (callback != null) {
                            // With a null callback, the loaded identifiers are dropped.
                            callback.onAccountIdentifiersResult(guid, esidValue, elsidValue);
                        }
                    }
                });
            }
        }));
    }

}
