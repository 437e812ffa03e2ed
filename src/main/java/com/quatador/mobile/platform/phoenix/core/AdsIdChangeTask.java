/*
 * Refreshes privacy consent for logged-in accounts that need an advertising-ID update, then
 * notifies a listener. The refresh runs when the advertising ID has changed, or while the store's
 * lifecycle observer reports the app as not resumed. doInBackground expects the Context as
 * params[0]. onPostExecute runs afterwards and calls the optional CompletionListener.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

final class AdsIdChangeTask extends AsyncTask {

    private CompletionListener listener;

    @Override
    protected final void onPostExecute(Object o) {
        CompletionListener completionListener = listener;
        if (completionListener != null) {
            completionListener.onComplete();
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        Context context = (Context) params[0];
        com.quatador.mobile.privacy.ConsentState privacyManager = com.quatador.mobile.privacy.s.getConsentState(context);
        AccountStore accountStore = (AccountStore) AccountStore.getInstance(context);
        Set<Account2> loggedInAccounts = AccountStore.getInstance(context).getLoggedInAccounts();
        AnalyticsLogger analyticsLogger;
        Account2 account = null;
        // When the consent state reports a changed advertising ID, this logs the change and
        // refreshes consent status once per account that needs an update. It then refreshes once
        // more with no session and logs that the change was handled.
        if (privacyManager.hasAdvertisingIdChanged()) {
            analyticsLogger = AnalyticsLogger.getInstance();
            Map map = null;

            analyticsLogger.logEvent("phnx_gp_ads_id_is_changed", map);

            for (Account2 account1 : loggedInAccounts) {
                // Every logged-in account is cast to PhoenixAccount, so any other Account2 type
                // would throw ClassCastException here.
                PhoenixAccount phoenixAccount = (PhoenixAccount) account1;
                if (phoenixAccount.needsAdsIdUpdate()) {

                    // TimeUnit.MINUTES.toSeconds(1) is 60, so each account may wait up to a minute
                    // for identity credentials before its request.
                    phoenixAccount.waitForIdentityCredentials(context,
                            TimeUnit.MINUTES.toSeconds((long) 1));
                    accountStore.getTrapManager();

                    privacyManager.fetchStatus(TrapFetcher.asValidSession(phoenixAccount));
                }
            }

            privacyManager.fetchStatus(null);
            analyticsLogger = AnalyticsLogger.getInstance();
            analyticsLogger.logEvent("phnx_gp_ads_id_change_is_handled", null);
        } else if (!accountStore.lifecycleObserver.isResumed) {
            Iterator<Account2> iterator = loggedInAccounts.iterator();
            while (iterator.hasNext()) {
                Account2 account1 = iterator.next();

                PhoenixAccount phoenixAccount = (PhoenixAccount) account1;
                if (phoenixAccount.needsAdsIdUpdate()) {
                    phoenixAccount
                            .waitForIdentityCredentials(context, TimeUnit.MINUTES.toSeconds(1));
                    accountStore
                            .getTrapManager()
                            .requestPrivacy(context, (Account2) phoenixAccount);
                }
            }

            accountStore
                    .getTrapManager()
                    .requestPrivacy(context, (Account2) account);
        }
        return null;
    }

    AdsIdChangeTask(CompletionListener listener) {
        this.listener = listener;
    }

    interface CompletionListener {
        void onComplete();
    }
}
