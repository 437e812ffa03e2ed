/*
 * Sets up account state once at app start-up and reports how long that took. Config is marked
 * verified first; for an installed app (not an instant app) it then times creation of the account
 * store singleton, migrates legacy preferences, and hands two jobs to the shared executor:
 * refreshing signed-in accounts, and, on Lollipop and later, filling in missing lock settings. It
 * also starts a dedicated handler thread whose first task is the authorization runnable. The
 * elapsed times, keyed by timer name, go to analytics: fully for signed-in users and sampled for
 * signed-out ones.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.accounts.Account;
import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.yahoo.mobile.client.share.concurrent.SingletonExecutor;
import com.yahoo.mobile.client.share.concurrent.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AccountInitializer {

    public static void initialize(Application application) {

        // Covers the whole call, including the instant-app check; its name "p_dur" becomes the
        // analytics key.
        AnalyticsLogger.EventTimer coldStartTimeTracker = new AnalyticsLogger.EventTimer("p_dur");
        // Times only creation of the account store singleton, so it is started and stopped only on
        // the installed-app path.
        AnalyticsLogger.EventTimer initializeTimeTracker = new AnalyticsLogger.EventTimer("p_init_ms");

        coldStartTimeTracker.startTime = SystemClock.elapsedRealtime();
        PhoenixConfigValidator.INSTANCE.setVerified();
        if (!com.google.android.gms.common.wrappers.InstantApps.isInstantApp(application)) {
            initializeTimeTracker.startTime = SystemClock.elapsedRealtime();
            final AccountStore accountManager = (AccountStore) AccountStore.getInstance(application);
            initializeTimeTracker.stop();

            // Runs on the calling thread before either background job is queued, so the migration
            // has finished before they start.
            AccountStore.migrateLegacyPreferences(application.getApplicationContext());
            // The same store instance is handed to both background jobs.
            SingletonExecutor.getInstance().execute(() -> refreshAccounts(accountManager, application ));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                SingletonExecutor.getInstance().execute(() -> migrateAccounts(accountManager, application));
            }

            // Run the initial query on a dedicated background thread
            AuthThreadManager authorizer = new AuthThreadManager(application);
            authorizer.handlerThread = new HandlerThread("InitVerizonQuery");
            authorizer.handlerThread.start();
            // getLooper() blocks until the new thread has prepared its looper, so the Handler
            // below always gets a usable one.
            Looper looper = authorizer.handlerThread.getLooper();
            // The runnable gets the same looper, so its later work can stay on this thread.
            new Handler(looper).post(new AuthInitRunnable(authorizer, looper));
        }
        coldStartTimeTracker.stop();

        Map<String, Object> map = new HashMap<>();
        map.put(coldStartTimeTracker.name, coldStartTimeTracker.elapsedTime);
        map.put(initializeTimeTracker.name , initializeTimeTracker.elapsedTime);

        if (AccountsHelper.SignInStateChecker.isSignedIn(application.getApplicationContext())) {
            //sends cold start time for only logged in users
            AnalyticsLogger.getInstance().logEvent("phnx_cold_start_time", map);
        } else {
            //sends a sampled event for signed-out users
            AnalyticsLogger.getInstance().logSampledEvent("phnx_cold_start_time", map);
        }
    }

    /**
     * Builds the list of usable accounts and feeds that one list, in this order, to store
     * initialization, token refresh and device registration.
     */
    private static void refreshAccounts(AccountStore accountManager, Application application) {
        final Account[] accounts = accountManager.getAccountsByType();
        final List<Account2> eligibleAccounts;
        // When StringUtils.isEmpty reports no platform accounts, the empty list still goes through
        // all three steps below.
        if (!StringUtils.isEmpty(accounts)) {
            eligibleAccounts = new ArrayList<>();
            for (Account account : accounts) {
                PhoenixAccount simpleAccount = new PhoenixAccount (accountManager.accountManager, account);
                // An account counts only if it is logged in and holds a non-empty identity access
                // token, e.g. a logged-in account with no token is skipped.
                if (simpleAccount.isLoggedIn() && !TextUtils.isEmpty(simpleAccount.getUserData("identity_access_token"))) {
                    eligibleAccounts.add(simpleAccount);
                }
            }
        } else {
            eligibleAccounts = Collections.emptyList();
        }

        AccountStore.initAccounts(application, eligibleAccounts);

        AccountStore.refreshAccounts(application, eligibleAccounts);
        accountManager.registerDeviceForAccountsIfRequired(application, eligibleAccounts);

    }

    /**
     * Gives every account whose security settings have not been backed up the device's current
     * lock and biometric settings, then marks it so later start-ups skip it.
     */
    private static void migrateAccounts(AccountStore accountManager, final Application application) {
        List<Account2> accounts = accountManager.getAccounts();
        final List<Account2> accountsToMigrate = new ArrayList<>();

        //Gather the set of accounts for migration
        for (final Account2 account : accounts) {

            if (!((PhoenixAccount)account).isSecurityParamBackedUp()) {
                accountsToMigrate.add(account);
            }
        }

        //For each account, update the lock configuration
        if (!accountsToMigrate.isEmpty()) {
            // Read once, then shared by every account being migrated.
            final boolean isLockSupported = BiometricHelper.getInstance().isLockSupported(application);
            final boolean isBiometricSupported = BiometricHelper.isBiometricSupported(application);
            final long lockDelay =  BiometricHelper.getLockDelay(application);
            final long lockTimeout =  BiometricHelper.getLockTimeout(application);
            for (final Account2 account : accountsToMigrate) {
                // Checked again right before writing, so an account already marked by then is left
                // as it is.
                if (!((PhoenixAccount)account).isSecurityParamBackedUp()) {
                    ((PhoenixAccount) account).setAccountLockEnabled(isLockSupported);
                    ((PhoenixAccount) account).setAppLockEnabled(isBiometricSupported);
                    ((PhoenixAccount) account).setAppLockInterval(lockDelay);
                    ((PhoenixAccount) account).setAppLockBackgroundTime(lockTimeout);
                    ((PhoenixAccount) account).markSecurityParamBackedUp();
                }
            }
        }

    }
}
