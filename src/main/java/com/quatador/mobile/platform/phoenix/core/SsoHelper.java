/*
 * Migrates the device's stored accounts to Phoenix sessions and then fetches their traps.
 * syncAccounts picks accounts with no refresh-token user data, runs migrateAccount on each, then
 * fetches traps for the active, logged-in ones. Each migration path chains asynchronous calls and
 * blocks the calling thread on one ConditionVariable between steps; AccountSyncTask runs the whole
 * sequence in an AsyncTask background thread. The migrationSucceeded field carries each callback's
 * outcome back to the waiting thread.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.ConditionVariable;
import android.text.TextUtils;

import com.yahoo.mobile.client.share.concurrent.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public final class SsoHelper {
    /**
     * Written by the callbacks and read by the waiting thread; each migration path sets it to
     * false before its first asynchronous call, so an earlier account's result does not carry
     * over.
     */
    boolean migrationSucceeded = false;

    /**
     * Syncs accounts
     */
    final void syncAccounts(final Context context, final boolean force) {
        final AccountStore accountStore = (AccountStore) AccountStore.getInstance(context);
        final Account[] accounts = accountStore.getAccountsByType();
        final List<Account2> psdkAccounts;
        if (!StringUtils.isEmpty(accounts)) {
            psdkAccounts = new ArrayList<>();
            for (Account account : accounts) {
                final PhoenixAccount phoenixAccount = new PhoenixAccount(accountStore.accountManager, account);
                String idToken = phoenixAccount.getUserData(PhoenixAccount.refreshTokenKey);
                // Only accounts with no refresh token are migrated or trap-checked.
                // Accounts already holding one are skipped entirely.
                if (TextUtils.isEmpty(idToken)) {
                    psdkAccounts.add(phoenixAccount);
                }
            }
        } else {
            // Collections.emptyList() is immutable and empty, so in this case neither loop below
            // runs.
            psdkAccounts = Collections.emptyList();
        }

        // Every migration finishes before any trap fetch starts, because each migrateAccount call
        // blocks until its callbacks have opened the wait.
        for (final Account2 account2 : psdkAccounts) {
            migrateAccount(context, account2, force);
        }

        for (final Account2 account2 : psdkAccounts) {
            final PhoenixAccount phoenixAccount = (PhoenixAccount)account2;
            if (phoenixAccount.isActive() && phoenixAccount.isLoggedIn()) {
                accountStore.getTrapManager().fetchAccountTraps(context, phoenixAccount);
            }
        }
    }

    /**
     * Migrate one account at a time
     */
    final void migrateAccount(final Context context, final Account2 account2, final boolean force) {
        final PhoenixAccount phoenixAccount = (PhoenixAccount)account2;
        final String idToken = phoenixAccount.getUserData("id_token");
        final String accessToken = phoenixAccount.getAccessToken();
        // An account missing either the "id_token" value or an access token takes the
        // cookie-exchange path; only accounts with both get a Phoenix token refresh, where force
        // picks the recovery event names.
        if (TextUtils.isEmpty(idToken) || TextUtils.isEmpty(accessToken)) {
            asdkToPhoenixSso(context, account2);
        } else {
            phoenixToPhoenixSso(context, account2, force);
        }
    }

    private void phoenixToPhoenixSso(final Context context, final Account2 account2, final boolean force) {
        final AccountStore accountStore = (AccountStore) AccountStore.getInstance(context);
        final AnalyticsLogger analyticsLogger = AnalyticsLogger.getInstance();
        final long start = System.currentTimeMillis();
        migrationSucceeded = false;
        // One ConditionVariable serves every wait in this method: a callback opens it, the thread
        // blocks on it, and close() re-arms it for the next step.
        final ConditionVariable done = new ConditionVariable();
        AnalyticsLogger.logEvent("phnx_to_phnx_sso_start", null);
        final PhoenixAccount phoenixAccount = (PhoenixAccount)account2;
        phoenixAccount.refreshTokens(context, new ResultCallback() {
            @Override public final void onSuccess() {
                if (force) {
                    AnalyticsLogger.logEvent("phnx_authenticator_recovery_success", null);
                } else {
                    AnalyticsLogger.logEvent("phnx_to_phnx_sso_success", null);
                }
                // A refresh that succeeds on a disabled account revokes its session and counts as
                // not migrated; done is opened only from the executor's flush or post, so the wait
                // below lasts until revokeSession reaches one of them.
                if (!((PhoenixAccount)account2).isEnabled()) {
                    AnalyticsLogger.logEvent("phnx_to_phnx_sso_disable", null);
                    ((PhoenixAccount)account2).revokeSession(context,
                            new TaskExecutor() {
                                @Override public final void flush() {
                                    done.open();
                                    migrationSucceeded = false;
                                }

                                @Override public final void post(final Runnable runnable) {
                                    runnable.run();
                                    done.open();
                                    migrationSucceeded = false;
                                }
                            }, Boolean.TRUE);
                } else {
                    migrationSucceeded = true;
                    done.open();
                }
            }

            @Override public final void onError(final int error) {
                if (force) {
                    AnalyticsLogger.logErrorEvent("phnx_authenticator_recovery_fail", error, null);
                } else {
                    AnalyticsLogger.logErrorEvent("phnx_to_phnx_sso_failure", error, null);
                }
                done.open();
                migrationSucceeded = false;
            }
        });
        // Blocks until a callback above opens done; close() then re-arms it so the profile wait
        // actually waits.
        done.block();
        done.close();
        if (migrationSucceeded) {
            phoenixAccount.fetchUserProfile(context, new ViewActions() {
                // Either profile outcome releases the wait; only onShow broadcasts the
                // account-set-changed intent with the username, limited to this app's package by
                // setPackage.
                @Override public final void onShow() {
                    done.open();
                    final Intent intent = new Intent("com.quatador.mobile.phoenix.account.set.changed");
                    intent.putExtra("username", account2.getUsername());
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                }

                @Override public final void onHide() {
                    done.open();
                }
            });
            done.block();
            done.close();

            // When the store's account-type check passes and the account has no "v2_t" value,
            // exchangeForAsdkToken runs and the thread waits for either callback; its result does
            // not change migrationSucceeded.
            if (accountStore.isYahooAccountType() && TextUtils.isEmpty(phoenixAccount.getUserData("v2_t"))) {
                phoenixAccount.exchangeForAsdkToken(context, new ResultCallback() {
                    @Override public final void onSuccess() {
                        done.open();
                    }

                    @Override public final void onError(final int error) {
                        done.open();
                    }
                });
                done.block();
            }
        }
        // "p_dur" is the whole method's duration in milliseconds, from before the refresh to after
        // the last wait, logged whatever the outcome.
        Map<String, Object> log = new HashMap<>();
        long currentDuration = System.currentTimeMillis() - start;
        log.put("p_dur", currentDuration);
        AnalyticsLogger.getInstance().logEvent("phnx_phoenix_to_phoenix_sso_time", log);
    }

    private void asdkToPhoenixSso(final Context context, final Account2 account2) {
        final AnalyticsLogger analytics = AnalyticsLogger.getInstance();
        final AccountStore accountStore = (AccountStore) AccountStore.getInstance(context);
        final PhoenixAccount phoenixAccount = (PhoenixAccount)account2;
        // Accounts with no "v2_t" value are left as they are, and no events or timing are logged
        // for them.
        if (!TextUtils.isEmpty(phoenixAccount.getUserData("v2_t"))) {
            final long start = System.currentTimeMillis();
            final ConditionVariable done = new ConditionVariable();
            migrationSucceeded = false;
            AnalyticsLogger.logEvent("asdk_to_phnx_sso_start", null);
            // Follows the same wait, revoke-if-disabled and profile sequence as
            // phoenixToPhoenixSso, but starts from exchangeForSsoCookies and has no recovery event
            // names.
            phoenixAccount.exchangeForSsoCookies(context, new ResultCallback() {
                @Override public final void onSuccess() {
                    AnalyticsLogger.logEvent("asdk_to_phnx_sso_success", null);
                    if (!((PhoenixAccount)account2).isEnabled()) {
                        AnalyticsLogger.logEvent("asdk_to_phnx_sso_disable", null);
                        ((PhoenixAccount)account2).revokeSession(context,
                                new TaskExecutor() {
                                    @Override public final void flush() {
                                        done.open();
                                        migrationSucceeded = false;
                                    }

                                    @Override public final void post(final Runnable runnable) {
                                        runnable.run();
                                        done.open();
                                        migrationSucceeded = false;
                                    }
                                }, Boolean.TRUE);
                    } else {
                        migrationSucceeded = true;
                        done.open();
                    }
                }

                @Override public final void onError(final int error) {
                    AnalyticsLogger.logErrorEvent("asdk_to_phnx_sso_failure", error, null);
                    done.open();
                    migrationSucceeded = false;
                }
            });
            done.block();
            done.close();
            if (migrationSucceeded) {
                phoenixAccount.fetchUserProfile(context, new ViewActions() {
                    @Override public final void onShow() {
                        done.open();
                        // TextUtils.isEmpty treats null as empty, so a missing push token is also
                        // logged; the account refresh and broadcast go ahead either way.
                        if (TextUtils.isEmpty(accountStore.getPushToken())) {
                            AnalyticsLogger.getInstance().logMessageEvent("phnx_push_token_get_with_null_or_empty_SSOManager_asdkToPhoenixSSO", accountStore.getPushToken());
                        }
                        accountStore.refreshAccountInfo(account2, true);
                        final Intent intent = new Intent("com.quatador.mobile.phoenix.account.set.changed");
                        intent.putExtra("username", account2.getUsername());
                        intent.setPackage(context.getPackageName());
                        context.sendBroadcast(intent);
                    }

                    @Override public final void onHide() {
                        done.open();
                    }
                });
                done.block();
                done.close();
                // A final token refresh runs after the profile step; the thread waits for it but
                // ignores its result, so success depends only on the cookie exchange.
                phoenixAccount.refreshTokens(context, new LegacyResultCallback() {
                    @Override public final void onSuccess() {
                        done.open();
                    }

                    @Override public final void onError(final int error) {
                        done.open();
                    }
                });
                done.block();
            }
            Map<String, Object> log = new HashMap<>();
            long currentDuration = System.currentTimeMillis() - start;
            log.put("p_dur", currentDuration);
            AnalyticsLogger.getInstance().logEvent("phnx_asdk_to_phoenix_sso_time", log);
        }
    }

    /**
     * Runs the full sync on an AsyncTask background thread, keeping the blocking waits here and in
     * SsoHelper off the main thread.
     */
    static final class AccountSyncTask extends AsyncTask {

        @Override protected final Object doInBackground(final Object[] params) {
            return syncInBackground(params);
        }

        /**
         * params must hold the SsoHelper first and a Context second, or the casts fail. Order:
         * restore cached accounts if the authenticator cache is empty, broadcast start, wait for
         * an fsc broadcast when needed, sync, broadcast finish, then re-cache accounts.
         */
        private static Void syncInBackground(final Object... params) {
            boolean force = false;
            SsoHelper ssoHelper = (SsoHelper)params[0];
            Context context = (Context)params[1];
            final AccountStore accountStore = (AccountStore) AccountStore.getInstance(context);
            // An empty cache sets force to true, switching phoenix refresh events to the recovery
            // names; the restore itself runs only on Android O or later, with
            // store_account_in_cache true and outside an instant app.
            if (AuthenticatorMonitor.INSTANCE.isAccountCacheEmpty(context)) {
                // Restore accounts from the cached account list
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        && accountStore.context.getResources().getBoolean(R.bool.store_account_in_cache)
                        && !accountStore.context.getPackageManager().isInstantApp()) {
                    // Each cached entry recreates an account named by its parsed id token's alias;
                    // an entry whose parse throws JSONException is skipped. Token, device secret,
                    // enabled flag and profile fields are written only when addAccountToManager
                    // returns true.
                    for (CachedAccount cachedAccount : AccountListSerializer.deserialize(
                            PhoenixUtils.LockPrefs.getPhoenixString(accountStore.context, "phnx_cached_accounts_list"))) {
                        try {
                            IdToken idTokenInfo = IdToken.parse(cachedAccount.idToken);
                            Account account = new Account(idTokenInfo.alias, accountStore.accountType);
                            PhoenixAccount phoenixAccount = new PhoenixAccount(accountStore.accountManager, account);
                            if (accountStore.addAccountToManager(account)) {
                                phoenixAccount.setIdToken(cachedAccount.idToken);
                                phoenixAccount.setUserData("device_secret", cachedAccount.deviceSecret);
                                phoenixAccount.setEnabled(cachedAccount.autoLoggedIn);
                                AccountStore.copyProfileFields(phoenixAccount, idTokenInfo);
                            }
                        } catch (JSONException e) {}
                    }
                }
                force = true;
            }

            final Intent startedIntent = new Intent("com.quatador.mobile.phoenix.accounts.sso.started");
            startedIntent.setPackage(context.getPackageName());
            context.sendBroadcast(startedIntent);

            final AccountStore fscAccountStore = (AccountStore) AccountStore.getInstance(context);
            if (fscAccountStore.isYahooAccountType()) {
                // When the store passes its account-type check and holds no fsc value,
                // sendFscBroadcast receives this ConditionVariable and the thread blocks until it
                // is opened, so the sync starts only after that.
                final ConditionVariable sharedPrefsFscBroadcastCv = new ConditionVariable();
                if (TextUtils.isEmpty(fscAccountStore.getStoredFsc())) {
                    fscAccountStore.sendFscBroadcast(null, sharedPrefsFscBroadcastCv);
                    sharedPrefsFscBroadcastCv.block();
                }
            }

            ssoHelper.syncAccounts(context, force);

            final Intent finishedIntent = new Intent("com.quatador.mobile.phoenix.accounts.sso.finished");
            finishedIntent.setPackage(context.getPackageName());
            context.sendBroadcast(finishedIntent);

            accountStore.cacheAccounts();
            if (AuthenticatorMonitor.INSTANCE.isCacheEnabled()) {
                PhoenixUtils.LockPrefs.removePhoenixKey(context, "phnx_cached_accounts_list");
            }

            return null;
        }
    }
}
