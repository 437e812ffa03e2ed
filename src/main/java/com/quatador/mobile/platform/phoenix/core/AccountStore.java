/*
 * Manages the accounts kept in Android's AccountManager under one configured account type. It
 * builds the process-wide instance, picks a notification manager, adds or updates accounts from ID
 * tokens, and reads and writes per-account lock settings and a shared cookie. Each lookup wraps
 * the stored Account objects in new PhoenixAccount instances. During sign-in, generateRandomState
 * stores a one-time state; addAccount compares it with the token nonce and clears it, then writes
 * profile fields, tokens and lock settings, and starts caching, push registration and SMS
 * verification. Bulk writes to account user data lock on PhoenixAccount.class, and lock queries
 * combine all accounts before falling back to stored preferences.
 */
package com.quatador.mobile.platform.phoenix.core;

import com.quatador.mobile.platform.phoenix.resources.Resources2;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.DeadObjectException;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.wrappers.InstantApps;
import com.quatador.mobile.privacy.PrivacyRequest;
import com.quatador.mobile.privacy.SessionProvider;
import com.yahoo.cookie.CookieProvider;
import com.yahoo.cookie.CookieProviderFactory;
import com.yahoo.mobile.client.share.concurrent.SingletonExecutor;
import com.yahoo.mobile.client.share.concurrent.StringUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class AccountStore implements AccountRepository{

    private static final String TAG = AccountStore.class.getSimpleName();

    /**
     * Created by getTrapManager on first use and reused afterwards.
     */
    private TrapFetcher trapManager;

    AccountManager accountManager;
    Context context;
    /**
     * Read from a string resource in the constructor. Every AccountManager query and every new
     * Account uses it, and only the shared account type turns on updateFsc and isAsdkSsoEnabled.
     */
    final String accountType;
    INotificationManager notificationManager;

    final AppLifecycleObserver lifecycleObserver;

    /**
     * State values are drawn from a SecureRandom, so one value gives no hint of the next.
     */
    private static final Random random = new SecureRandom();
    /**
     * The alphabet has 62 characters. Each of the 32 state characters is picked by index
     * nextInt(62), which is in 0..61.
     */
    private static final char[] ALPHANUMERIC_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

    // Random state ensures that the code we receive in our redirect_uri matches the one we sent
    String pendingState;

    /**
     * Passed to the ActivityLifecycleDetector that the constructor registers on the application.
     */
    ActivityHolder activityCallbacks;
    /**
     * Marked volatile so the unsynchronized first check in getInstance sees a fully built instance
     * once another thread has published it.
     */
    private static volatile AccountRepository instance = null;

    /**
     * A regular expression matched against each account's type in getAccountsByType. Accounts
     * whose type does not match are dropped from every lookup.
     */
    private static String allowedPackagePattern = "^(com.quatador.mobile.|com.yahoo.mobile.).*";

    private String pushToken;

    /**
     * A null token and an empty token are reported as separate analytics events, and the value is
     * then returned unchanged, so callers must handle both.
     */
    final String getPushToken() {
        if (TextUtils.isEmpty(pushToken)) {
            if (pushToken == null) {
                AnalyticsLogger.getInstance().logMessageEvent(
                        "phnx_push_token_get_with_null", pushToken);
            }
            else if (pushToken.length() == 0) {
                AnalyticsLogger.getInstance().logMessageEvent(
                        "phnx_push_token_get_with_empty", pushToken);
            }
        }

        return pushToken;
    }

    /**
     * Token exchange with the older account SDK is only for apps on the shared account type.
     */
    final boolean isAsdkSsoEnabled() {
        return isYahooAccountType();
    }

    final boolean isYahooAccountType(){
        return "com.yahoo.mobile.client.share.account".equals(accountType);
    }

    /**
     * Every account in the list must be a PhoenixAccount, because each one is cast before
     * refreshIfExpiringSoon runs.
     */
    static void initAccounts(Application application,List<Account2> accounts) {
        for(Account2 account : accounts) {
            ((PhoenixAccount)account).refreshIfExpiringSoon(application);
        }
    }

    /**
     * Only active accounts are considered. An account is refreshed when the notification manager
     * is missing or is neither of the two reflectively loaded classes, or when its last refresh is
     * older than PhoenixAccount.ONE_DAY_SECONDS.
     */
    static void refreshAccounts(Application application, List<Account2> accounts) {
        for(Account2 account : accounts) {
            PhoenixAccount phoenixAccount = (PhoenixAccount)account;
            if(phoenixAccount.isActive()) {
                boolean gcmAvailable = false;
                AccountStore instance = (AccountStore) AccountStore.getInstance(application);
                INotificationManager nm = instance.notificationManager;
                if (nm != null) {
                    String nmClassName = nm.getClass().getName();
                    boolean verifAvailable = nmClassName.equals("com.quatador.mobile.platform.phoenix.core.NotificationManagerMSDK") ||
                        nmClassName.equals("com.quatador.mobile.platform.phoenix.core.NotificationManagerShadowfax");
                    if (verifAvailable) {
                        gcmAvailable = true;
                    }
                }

                // Example: at 5,000,000 ms the current time is 5,000 s, so a last refresh at 1,000
                // gives 4,000 seconds since refresh.
                long secondsSinceRefresh = (System.currentTimeMillis() / 1000 - phoenixAccount.getLastRefreshTime());
                if (!gcmAvailable || secondsSinceRefresh > PhoenixAccount.ONE_DAY_SECONDS) {
                    ((PhoenixAccount)(account)).refreshTokens(application, (ResultCallback) null);
                }
            }
        }
    }

    /**
     * During application start up, find Phoenix login accounts and register for push notification if device is changed
     */
    final void registerDeviceForAccountsIfRequired(Application application, List<Account2> accounts) {
        //Get info from preference for account that enabled Phoenix to compare with system.account data, if any piece change, call update
        long currentSdkVersion = Build.VERSION.SDK_INT;
        // Each stored value is compared with the current one. The default of 0 for the SDK level
        // means a first run always looks changed.
        long registeredSdkVersion = PhoenixUtils.LockPrefs.getPhoenixLong(application, "android_system_version", 0L);
        String registeredPhoenixVersion = PhoenixUtils.LockPrefs.getPhoenixString(application, "phoenix_version");
        String deviceName = AccountsHelper.DeviceInfo.getDeviceName(application);
        String registeredDeviceName = PhoenixUtils.LockPrefs.getPhoenixString(application, "device_name");
        boolean pushEnabled = NotificationManagerCompat.from(application).areNotificationsEnabled();
        boolean registeredPushEnabled = PhoenixUtils.LockPrefs.getPhoenixBoolean(application, "push_enabled", false);

        boolean needUpdate = false;
        // Any one difference triggers re-registration: OS level, SDK version string, device name
        // or notification permission. The new values are saved before the accounts are refreshed,
        // so the next start sees no change even if a registration task fails.
        if (currentSdkVersion != registeredSdkVersion ||
                !registeredPhoenixVersion.equals("8.7.3") ||
                !registeredDeviceName.equals(deviceName) ||
                pushEnabled != registeredPushEnabled) {
            needUpdate = true;
            //Store the information for future registration check
            PhoenixUtils.LockPrefs.putPhoenixLong(application, "android_system_version", currentSdkVersion);
            PhoenixUtils.LockPrefs.putPhoenixString(application, "phoenix_version", "8.7.3");
            PhoenixUtils.LockPrefs.putPhoenixString(application, "device_name", deviceName);
            PhoenixUtils.LockPrefs.putPhoenixBoolean(application, "push_enabled", pushEnabled);
        }

        if (needUpdate) {
            // Every account is refreshed, not only some, because all the compared values are
            // device-wide.
            for (Account2 acctBase : accounts) {
                PhoenixAccount acct = (PhoenixAccount) acctBase;
                // An empty push token does not stop registration; it is only reported.
                if (TextUtils.isEmpty(getPushToken())) {
                    AnalyticsLogger.getInstance().logMessageEvent(
                             "phnx_push_token_get_with_null_or_empty_AuthManager_registerDeviceForAccountsIfRequired", getPushToken());
                }
                refreshAccountInfo(acct, false);
            }
        }
    }

    /**
     * Throws right away in an instant app. Order matters: context and AccountManager are set
     * before key setup and before the notification manager factories, which read this.context.
     */
    private AccountStore(final Context context) {
        if (InstantApps.isInstantApp(context)) {
            throw new UnsupportedOperationException("AuthManager is not supported in instant app context");
        }
        // One timer covers the whole constructor and the other covers notification manager setup.
        // Both go into a single init-time event at the end.
        final AnalyticsLogger.EventTimer timerTotalTime = new AnalyticsLogger.EventTimer("p_dur");
        final AnalyticsLogger.EventTimer timerSocketInit = new AnalyticsLogger.EventTimer("p_notify_init_ms");
        timerTotalTime.startTime = SystemClock.elapsedRealtime();
        // These configuration checks run only in debuggable builds that also set the
        // integration-exception resource flag. A failed verification throws PhoenixException
        // through sneakyThrow without declaring it.
        if (AccountsHelper.SignInStateChecker.isDebuggable(context) && context.getResources().getBoolean(Resources2.Bools.use_phoenix_integration_exception)) {
            Context applicationContext = context.getApplicationContext();
            PhoenixConfigValidator.checkClientConfig(applicationContext);
            PhoenixConfigValidator.checkAccountType(applicationContext);
            if (!"com.yahoo.mobile.client.share.account".equals(
                    applicationContext.getString(Resources2.Strings.account_type))) {
                PhoenixConfigValidator.checkNoYahooPermission(applicationContext);
            }
            if (!PhoenixConfigValidator.isVerified()) {
                throw sneakyThrow(new PhoenixException(
                        PhoenixException.ErrorType.PHOENIX_INIT_SHOULD_BE_CALLED_FIRST,
                        PhoenixException.ReadMeSection.PHOENIX_INIT_SECTION));
            }
            if (!InstantApps.isInstantApp(context)) {
                if (AccountsHelper.isAccountKeyEnabled(context)) {
                    PhoenixConfigValidator.checkAccountKeyModule();
                    PhoenixConfigValidator.checkNotificationIcon(context);
                }
            }
        }

        this.context = context;
        accountManager = AccountManager.get(context);

        accountType = context.getString(Resources2.Strings.account_type);
        // A missing account type is only reported, not thrown, so construction goes on with that
        // value.
        if (accountType == null || TextUtils.isEmpty(accountType)) {
            AnalyticsLogger.getInstance().logMessageEvent(
                    "p_acct_type_error",
                    "account_type not found with id: " + Resources2.Strings.account_type);
        }

        PhoenixAccount.initKeys(this.context);
        PhoenixUtils.LockPrefs.initKeys(context);
        // Lock settings migrate on a separate max-priority thread. The constructor does not wait
        // for it, so lock preference reads can run before the migration ends.
        Thread migrationThread = new Thread() {
            @Override
            public final void run() {
                PhoenixUtils.LockPrefs.migrateLockSettings(context);
            }
        };
        migrationThread.setPriority(Thread.MAX_PRIORITY);
        migrationThread.start();

        // The lifecycle callbacks are registered on the application. The cast on the next line
        // needs an Application context, which getInstance always passes.
        activityCallbacks = new ActivityHolder();
        ((Application) this.context).registerActivityLifecycleCallbacks(new ActivityLifecycleDetector(activityCallbacks));
        lifecycleObserver = new AppLifecycleObserver(context);
        lifecycleObserver.registerObserver();

        timerSocketInit.startTime = SystemClock.elapsedRealtime();
        // Both managers are loaded by reflection, so each one is null when its class is absent.
        // Having both is a configuration error. With neither, a custom manager is tried, and
        // notificationManager may stay null.
        INotificationManager messageSDKManager = createMsdkNotificationManager();
        INotificationManager shadowfaxManager = createShadowfaxNotificationManager();
        if (messageSDKManager != null && shadowfaxManager != null) {
            throw new IllegalStateException( "Messaging SDK and Shadowfax SDK should not coexist in your app, please check your app dependencies tree");
        } else if (messageSDKManager != null) {
            notificationManager = messageSDKManager;
        } else if (shadowfaxManager != null) {
            notificationManager = shadowfaxManager;
            // Reflection errors are swallowed, which leaves the manager in place without a token
            // listener.
            try {
                // Shadowfax is an optional dependency, so its push token listener is registered through reflection
                Class mShadowfaxClass = Class.forName("com.quatador.mobile.platform.phoenix.core.NotificationManagerShadowfax");
                Method mMethod = mShadowfaxClass.getMethod("registerPushTokenChangeListener",AccountStore.class);
                mMethod.invoke(notificationManager,this);
            } catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException | InvocationTargetException ignored) {

            }

        } else {
            notificationManager = createCustomNotificationManager();
        }

        timerSocketInit.stop();

        // Clears any completion listener on the shared cookie provider.
        CookieProviderFactory.getInstance(context).setCompletionListener((CookieProvider.CompletionListener) null);
        timerTotalTime.stop();
        Map<String, Object> params = new HashMap<>();
        params.put(timerSocketInit.name, timerSocketInit.elapsedTime);
        params.put(timerTotalTime.name, timerTotalTime.elapsedTime);
        // Debuggable builds log the init time unsampled; other builds use the sampled path.
        if (AccountsHelper.SignInStateChecker.isDebuggable(AccountStore.this.context)) {
            AnalyticsLogger.getInstance().logEvent(
                    "phnx_auth_manager_init_time", params);
        } else {
            AnalyticsLogger.getInstance().logSampledEvent(
                    "phnx_auth_manager_init_time", params);
        }
    }

    /**
     * Any exception, including a missing class or a failing constructor, gives null, and the
     * constructor treats null as not present.
     */
    private INotificationManager createMsdkNotificationManager() {
        INotificationManager msdkNotificationManager;
        try {
            Constructor constructor = Class.forName("com.quatador.mobile.platform.phoenix.core.NotificationManagerMSDK").getConstructor(Context.class);
            msdkNotificationManager = (INotificationManager) constructor.newInstance(this.context);
        } catch (Exception e) {
            // The NotificationManagerMSDK class is not on the classpath or could not be constructed
            msdkNotificationManager = null;
        }

        return msdkNotificationManager;
    }

    private INotificationManager createShadowfaxNotificationManager() {
        INotificationManager shadowfaxNotificationManager;
        try {
            Constructor constructor = Class.forName("com.quatador.mobile.platform.phoenix.core.NotificationManagerShadowfax").getConstructor(Context.class);
            shadowfaxNotificationManager = (INotificationManager) constructor.newInstance(this.context);
        } catch (Exception e) {
            // The NotificationManagerShadowfax class is not on the classpath or could not be constructed
            shadowfaxNotificationManager = null;
        }

        return shadowfaxNotificationManager;
    }

    /**
     * Unlike the two factories above, this one uses getDeclaredConstructor with setAccessible, so
     * a non-public constructor also works.
     */
    private INotificationManager createCustomNotificationManager() {
        INotificationManager customNotificationManager;
        try {
            Constructor constructor = Class.forName("com.quatador.mobile.platform.phoenix.core.PhoenixCustomNotificationManager").getDeclaredConstructor(Context.class);
            constructor.setAccessible(true);
            customNotificationManager = (INotificationManager) constructor.newInstance(this.context);
        } catch (Exception e) {
            // The PhoenixCustomNotificationManager class doesn't exist in the classpath.
            // Do not initialize notification manager
            customNotificationManager = null;
        }
        return customNotificationManager;

    }

    /**
     * Get the singleton AuthManager instance. A context must always be passed in when calling this method
     *
     * @param context An application context
     * @return Singleton instance
     */
    public static AccountRepository getInstance(Context context) {
        // Double-checked locking: the lock is taken only while no instance exists. Only the first
        // caller's context is used, converted to the application context, and later contexts are
        // ignored.
        if (instance == null) {
            synchronized (AccountStore.class) {
                if (instance == null) {
                    instance = new AccountStore(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    /**
     * The cast holds because getInstance only ever builds an AccountStore.
     */
    static AccountStore from(Context context) {
        return (AccountStore) getInstance(context);
    }

    final TrapFetcher getTrapManager() {

        if (trapManager == null) {
            trapManager = new TrapFetcher();
        }
        return trapManager;
    }

    /**
     * Matches only accounts that also have a non-empty guid, so an entry with a username but no
     * guid is skipped. The first match in AccountManager order wins, and a null or empty username
     * gives null.
     */
    @Override
    public final Account2 getAccountByUsername(String username) {
        Account[] accts = getAccountsByType();
        if (!StringUtils.isEmpty(accts) && !TextUtils.isEmpty(username)) {
            for (Account acct : accts) {
                String acctName = accountManager.getUserData(acct, "username");
                if (!TextUtils.isEmpty(accountManager.getUserData(acct, "guid")) && username.equals(acctName)) {
                    return new PhoenixAccount(accountManager, acct);
                }
            }
        }

        return null;
    }

    /**
     * Get the account with exactly matching username, even if it is in a logged out/partial state.
     */
    final Account2 getAccountByUsernameExact(String username) {
        Account[] accts = getAccountsByType();
        if (!StringUtils.isEmpty(accts) && !TextUtils.isEmpty(username)) {
            for (Account acct : accts) {
                String acctName = accountManager.getUserData(acct, "username");
                if (username.equals(acctName)) {
                    return new PhoenixAccount(accountManager, acct);
                }
            }
        }

        return null;
    }

    /**
     * Returns a new mutable set of the accounts whose isLoggedIn is true. When AccountManager has
     * no allowed accounts, it returns an immutable empty set instead.
     */
    @Override
    public final Set<Account2> getLoggedInAccounts() {
        Account[] accts = getAccountsByType();
        if (!StringUtils.isEmpty(accts)) {
            Set<Account2> loggedInAccts = new HashSet<>();
            for (Account acct : accts) {
                PhoenixAccount phoenixAccount = new PhoenixAccount(accountManager, acct);
                if (phoenixAccount.isLoggedIn()) {
                    loggedInAccts.add(phoenixAccount);
                }
            }

            return loggedInAccts;
        } else {
            return Collections.emptySet();
        }
    }

    /**
     * Wraps every allowed account, logged in or not. With none, the returned empty list is
     * immutable.
     */
    final List<Account2> getAccounts() {
        Account[] accts = getAccountsByType();
        if (!StringUtils.isEmpty(accts)) {
            List<Account2> accounts = new ArrayList<Account2>();
            for (Account acct : accts) {
                accounts.add(new PhoenixAccount(accountManager, acct));
            }

            return accounts;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * @param jwt the token whose claims describe the account.
     * @param accountData holds the device secret, the cookies and the token expiry.
     * @return The account, or null if it could not be added.
     */
    final Account2 addAccount(String jwt, String accessToken, String refreshToken, Map<String, String> accountData) {
        // A JSON or argument error while parsing returns null before any account or pending state
        // is touched.
        IdToken jwtValue;
        try {
            jwtValue = IdToken.parse(jwt);
        } catch (JSONException e) {
            new StringBuilder("addAccount: error parsing jwt ").append(e.getMessage());
            return null;
        } catch (IllegalArgumentException e) {
            new StringBuilder("addAccount: error with argument ").append(e.getMessage());
            return null;
        }

        Uri issuer = Uri.parse(jwtValue.issuer);
        // The pending state is read and cleared before any check, so each generated state serves
        // at most one addAccount call, even one that fails.
        String pendingState = this.pendingState;
        this.pendingState = null;

        // The nonce is checked only when the issuer has an authority and a state is pending; with
        // no pending state the token is accepted. Example: pending state "abc" and nonce "abd"
        // give null.
        if (issuer != null && issuer.getAuthority() != null && pendingState != null) {
            if (!pendingState.equals(jwtValue.nonce)) {
                // state mismatch
                return null;
            }
        }

        // An existing account whose guid equals the token subject is updated in place. Otherwise a
        // new account named after the alias is created.
        Account devAct = findAccountByGuid(jwtValue.subject);
        String deviceSecret = accountData.get("device_secret");
        String fscCookie = accountData.get("cookies");
        String tokenExpiresIn = accountData.get("expires_in");
        if (devAct != null) { // Already have a phoenix account.
            PhoenixAccount account = new PhoenixAccount(accountManager, devAct);
            // copy profile fields from the token claims
            copyProfileFields(account, jwtValue);
            // Writes the device secret onto every stored account, not just this one.
            setDeviceSecret(deviceSecret);
            // Tokens
            account.setIdToken(jwt);
            account.setAccessToken(accessToken);
            account.setRefreshToken(refreshToken);
            account.setCookies(fscCookie);
            account.setCredentialsExpiry(tokenExpiresIn);

            onAccountAdded(jwtValue, account);
            applyLockSettings(account);
            return account;
        } else { // New phoenix account
            Account acct = new Account(jwtValue.alias, accountType);
            // When addAccountExplicitly returns false, for instance for an account that already
            // exists, the failure is reported and null is returned.
            if (addAccountToManager(acct)) {
                final PhoenixAccount account = new PhoenixAccount(accountManager, acct);

                // copy profile fields from the token claims
                copyProfileFields(account, jwtValue);
                setDeviceSecret(deviceSecret);
                // Tokens
                account.setIdToken(jwt);
                account.setAccessToken(accessToken);
                account.setRefreshToken(refreshToken);
                account.setCookies(fscCookie);
                account.setCredentialsExpiry(tokenExpiresIn);

                onAccountAdded(jwtValue, account);
                applyLockSettings(account);
                return account;
            } else {
                // Account could not be added
                AnalyticsLogger.getInstance().logMessageEvent(
                        "phnx_account_manager_add_account_failure",
                        (String) null);
                return null;
            }
        }
    }

    /**
     * Runs after tokens and lock settings are written. It caches accounts, starts push
     * registration when the token names a push sender and Play services report success, and sends
     * an SMS code when the token asks for phone verification. The cache is written once inline and
     * again on the shared executor.
     */
    private void onAccountAdded(IdToken jwtValue, PhoenixAccount account) {
        // Cache the list of accounts if the config enables it
        cacheAccounts();

        ensurePlayServices(jwtValue.claims.optString("push_sender_id"));

        startSmsVerification(account.getUserData("username"), jwtValue.verifyPhone);

        SingletonExecutor.getInstance().execute(this::cacheAccounts);
    }

    /**
     * A SecurityException from AccountManager is rethrown wrapped in
     * AuthenticatorSecurityException together with the manager.
     */
    final boolean addAccountToManager(Account acct) {
        try {
            return accountManager.addAccountExplicitly(acct, null, null);
        } catch (SecurityException e) {
            throw new AuthenticatorSecurityException(e, accountManager);
        }
    }

    private void ensurePlayServices(String pushNotificationSenderId) {
        if (!TextUtils.isEmpty(pushNotificationSenderId)) {
            int playServicesStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
            if (playServicesStatus == ConnectionResult.SUCCESS) {
                initPushRegistration();
            }
        }
    }

    private void initPushRegistration() {
        DeviceInfoReporter.INSTANCE.reportDeviceInfo(context);
    }

    /**
     * Sends the code only when the token's verifyPhone flag is set, and logs a start event first.
     */
    private void startSmsVerification(String userName, boolean verificationRequired) {
        if (verificationRequired) {
            AnalyticsLogger.getInstance().logEvent("phnx_sms_verification_start", null);
            SmsVerificationService.sendCode(context, userName);
        }
    }

    /**
     * Enables the account and overwrites every profile field from the token claims. The "guid"
     * written here is what findAccountByGuid and getAccountByUsername match on later.
     */
    static void copyProfileFields(PhoenixAccount account, IdToken claims) {
        account.setEnabled(true);

        account.setUserData("first_name", claims.givenName);
        account.setUserData("last_name", claims.familyName);
        account.setUserData("nickname", claims.nickname);
        account.setUserData("guid", claims.subject);
        account.setUserData("issuer", claims.issuer);
        account.setUserData("full_name", claims.name);
        account.setUserData("email", claims.email);
        account.setUserData("elsid", claims.elsid);
        account.setUserData("esid", claims.esid);
        account.setUserData("username", claims.alias);
        account.setUserData("brand", claims.brand);
        account.setUserData("yid", claims.yid);
        account.setUserData("image_uri", claims.profileImage192);
        account.setUserData("registration_time_epoch", claims.reg);
    }

    /**
     * Holds the PhoenixAccount class lock while writing, so this does not interleave with the
     * other bulk writers below.
     */
    final void setDeviceSecret(String deviceSecret) {
        synchronized (PhoenixAccount.class) {
            for (Account2 account : getAccounts()) {
                ((PhoenixAccount) account).setUserData("device_secret", deviceSecret);
            }
        }
    }

    /**
     * Scans accounts in AccountManager order. The first non-empty cookie wins, and "" means none
     * was found.
     */
    final String getFirstAccountCookie() {
        List<Account2> accounts = getAccounts();
        for(Account2 account : accounts) {
            PhoenixAccount phoenixAccount = (PhoenixAccount)account;
            String cookie = phoenixAccount.getUserData(PhoenixAccount.cookiesKey);
            if (!TextUtils.isEmpty(cookie)) {
                return cookie;
            }
        }
        return "";
    }

    /**
     * The filtered array is what every lookup in this class sees.
     */
    final Account[] getAccountsByType() {
        try {
            Account[] accts = accountManager.getAccountsByType(accountType);

            // Keep only the accounts whose type matches the allowed package pattern
            List<Account> valid = new ArrayList<>();
            Pattern pattern = Pattern.compile(allowedPackagePattern);
            // An account returned for accountType is still dropped if its type does not match the
            // allowed pattern.
            for (Account acct : accts) {
                Matcher matcher = pattern.matcher(acct.type);
                if (matcher.matches())
                    valid.add(acct);
            }
            return valid.toArray(new Account[0]);
        } catch (RuntimeException e) {
            // A DeadObjectException anywhere in the cause chain is reported and treated as no
            // accounts. Other runtime exceptions propagate.
            if (CoreUtils.isCausedBy(e, DeadObjectException.class)) {
                AnalyticsLogger.getInstance().logMessageEvent(
                        "phnx_dead_object_exception", "DeadObjectException in getAccountsByType");

                return new Account[0];
            }

            throw e;
        }
    }

    /**
     * The guid must be non-null, since equals is called on it. The first account with that guid is
     * returned.
     */
    private Account findAccountByGuid(String guid) {
        Account[] accts = getAccountsByType();
        if (!StringUtils.isEmpty(accts)) {
            for (Account acct : accts) {
                if (guid.equals(accountManager.getUserData(acct, "guid"))) {
                    return acct;
                }
            }
        }
        return null;
    }

    /**
     * Does nothing unless the device runs Android O or later, the monitor's cache is off, the
     * store_account_in_cache resource is true and the app is not an instant app.
     */
    void cacheAccounts() {
        // Cache the list of accounts if the config enables it
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                AuthenticatorMonitor.INSTANCE.isCacheEnabled() == false &&
                context.getResources().getBoolean(R.bool.store_account_in_cache) &&
                !context.getPackageManager().isInstantApp()) {
            Account[] accounts = getAccountsByType();
            List<CachedAccount> accountList = new ArrayList<>();
            for (Account account : accounts) {
                String guid = accountManager.getUserData(account, "guid");
                String idToken = accountManager.getUserData(account, "id_token");
                String securityKey = accountManager.getUserData(account, "device_secret");
                String activeState = accountManager.getUserData(account, PhoenixAccount.enabledKey);
                // Accounts missing a guid, an ID token or a device secret are left out of the
                // cache.
                if (!TextUtils.isEmpty(guid) && !TextUtils.isEmpty(idToken) && !TextUtils.isEmpty(securityKey)) {
                    // A missing value counts as active
                    boolean isActive = true;
                    // Only a non-empty value that does not parse as true marks an account
                    // inactive. Example: "" stays active, while "false" and "yes" are both
                    // inactive.
                    if (!TextUtils.isEmpty(activeState) && Boolean.parseBoolean(activeState) == false) {
                        isActive = false;
                    }
                    CachedAccount cachedAccount = new CachedAccount(guid, idToken, securityKey, isActive);
                    accountList.add(cachedAccount);
                }
            }
            // The serialized list replaces the previously cached list as a whole.
            String json = AccountListSerializer.serialize(accountList);
            PhoenixUtils.LockPrefs.putPhoenixString(context, "phnx_cached_accounts_list", json);
        }
    }

    /**
     * Prefers a cached privacy trap. Without one, it starts a privacy trap fetch and, for a
     * logged-in account, falls back to the first account trap. Returns null when there is nothing
     * to show yet, which includes every call with no account.
     */
    @Override
    public final Intent getTrapIntent(final Context context, Account2 account) {
        Map<String, Object> analyticsParams;
        analyticsParams = AnalyticsLogger.localeParams();
        AnalyticsLogger.getInstance().logEvent("phnx_trap_retrieval_start", analyticsParams);
        // An inactive account is treated as no account, so the privacy request is built for a
        // signed-out session.
        if (account != null && !account.isActive()) {
            account = null;
        }
        PrivacyRequest privacyRequest = getTrapManager().asValidSession(account);
        AnalyticsLogger.getInstance().logEvent("phnx_trap_retrieval_privacy_start", analyticsParams);
        Uri trapUri = SessionProvider.getInstance(context).getCachedTrapUri(privacyRequest);
        final Context appContext = context.getApplicationContext();
        if (StringUtils.isEmpty(trapUri)) {
            getTrapManager().fetchPrivacyTraps(appContext, account, privacyRequest);

            if (account != null) {
                PhoenixAccount phoenixAccount = (PhoenixAccount) account;
                if (phoenixAccount.isLoggedIn()) {
                    TrapResponse accountTraps = phoenixAccount.getAccountTraps();
                    Uri tosUri;
                    // Only the first trap's handler URL is used.
                    if (accountTraps != null) {
                        tosUri = Uri.parse(accountTraps.traps.get(0).handlerUrl);
                    } else {
                        tosUri = null;
                    }
                    // With no account trap URL, an account trap fetch is started and null is
                    // returned.
                    if (StringUtils.isEmpty(tosUri)) {
                        getTrapManager().fetchAccountTraps(appContext, phoenixAccount);
                        return null;
                    }
                    // The account trap URL gets the embedded-mode query parameters before the
                    // intent is built.
                    return buildTrapIntent(context, "account", new AuthUrlBuilder(tosUri.buildUpon()).appendEmbeddedParams(context).build(), account);
                }
            }

        } else {
            AnalyticsLogger.getInstance().logEvent("phnx_trap_retrieval_privacy_cache_hit", analyticsParams);
            return buildTrapIntent(context, "privacy", trapUri, account);
        }

        return null;
    }

    /**
     * The user name is set only for a non-null account. The feature becomes the trap type, which
     * is "privacy" or "account" here.
     */
    private static Intent buildTrapIntent(Context context,final String feature, final Uri url, final Account2 account) {
        TrapActivity.TrapIntentBuilder builder = new TrapActivity.TrapIntentBuilder();
        builder.url = url.toString();
        if (account != null) {
            builder.userName = account.getUsername();
        }
        builder.trapType = feature;
        return builder.toIntent(context);
    }

    /**
     * Overwrites any earlier pending state, so addAccount accepts only the most recent value.
     */
    final String generateRandomState() {
        char chars[] = new char[32];
        for (int i = 0; i < 32; i++) {
            chars[i] = ALPHANUMERIC_CHARS[random.nextInt(ALPHANUMERIC_CHARS.length)];
        }
        pendingState = new String(chars);
        return pendingState;
    }

    /**
     * Runs on the thread-pool executor, so registrations for several accounts can run in parallel
     * instead of queuing on AsyncTask's serial default.
     */
    final void refreshAccountInfo(Account2 account, boolean firstLaunch) {
        new DeviceRegistrationTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context, account.getUsername(), firstLaunch);
    }

    /**
     * Writes the current account name back through setCurrentAccount; an empty name is left as it
     * is.
     */
    static void migrateLegacyPreferences(Context context) {
        String currentAccountName = CoreUtils.getCurrentAccount(context);
        if (!TextUtils.isEmpty(currentAccountName)) {
            CoreUtils.setCurrentAccount(context, currentAccountName);
        }
    }

    /**
     * Stores the flag as the string "true" or "false" on each account under the PhoenixAccount
     * class lock.
     */
    final void setAllAccountsLockSetting(boolean flagSet) {
        synchronized (PhoenixAccount.class) {
            for (Account2 account : getAccounts()) {
                ((PhoenixAccount) account).setUserData(PhoenixAccount.lockEnabledKey, Boolean.toString(flagSet));
            }
        }
    }

    /**
     * The account list is read before the lock is taken, so only accounts present at that moment
     * are updated.
     */
    final void setAllAccountsAccountLock(boolean flagSet) {
        List<Account2> accounts = getAccounts();
        synchronized (PhoenixAccount.class) {
            for (Account2 account : accounts) {
                ((PhoenixAccount) account).setAccountLockEnabled(flagSet);
            }
        }
    }

    /**
     * Returns locked unless some account holds a non-empty value that is not true, and only while
     * the "account_lock" preference, which defaults to true, is also true. Example: values "" and
     * "true" with no stored preference give true, and any account with "false" gives false.
     */
    final boolean isAccountLocked(final Context context) {
        List<Account2> accounts = getAccounts();
        boolean locked = true;
        String val;
        for (Account2 account : accounts) {
            val = ((PhoenixAccount) account).getUserData(PhoenixAccount.accountLockKey);
            if (TextUtils.isEmpty(val) || Boolean.parseBoolean(val)) {
                continue;
            } else {
                locked = false;
                break;
            }
        }
        return locked && PhoenixUtils.LockPrefs.getPhoenixBoolean(context, "account_lock", true);
    }

    final void setAllAccountsAppLock(boolean flagSet) {
        List<Account2> accounts = getAccounts();
        synchronized (PhoenixAccount.class) {
            for (Account2 account : accounts) {
                ((PhoenixAccount) account).setAppLockEnabled(flagSet);
            }
        }
    }

    /**
     * Unlike account lock, one account with "true" is enough. Otherwise the "app_lock" preference
     * decides, defaulting to false.
     */
    final boolean isAppLocked(final Context context) {
        List<Account2> accounts = getAccounts();
        boolean locked = false;
        String val;
        for (Account2 account : accounts) {
            val = ((PhoenixAccount) account).getUserData(PhoenixAccount.appLockKey);
            if (!TextUtils.isEmpty(val) && Boolean.parseBoolean(val)) {
                locked = true;
                break;
            }
        }

        return locked ? locked : PhoenixUtils.LockPrefs.getPhoenixBoolean(context, "app_lock", false);
    }

    final void setAllAccountsInterval(long interval) {
        List<Account2> accounts = getAccounts();
        synchronized (PhoenixAccount.class) {
            for (Account2 account : accounts) {
                ((PhoenixAccount) account).setAppLockInterval(interval);
            }
        }
    }

    /**
     * Returns the first non-zero per-account interval in AccountManager order. Otherwise it
     * returns the stored preference, which defaults to LockTimeout.ONE_MINUTE's value.
     */
    final long getAppLockInterval(final Context context) {
        List<Account2> accounts = getAccounts();
        for (Account2 account : accounts) {
            if (((PhoenixAccount) account).getAppLockInterval() != 0) {
                return ((PhoenixAccount) account).getAppLockInterval();
            }
        }

        long interval = PhoenixUtils.LockPrefs.getPhoenixLong(context, "app_lock_interval", LockTimeout.ONE_MINUTE.mValue);
        return interval;
    }

    /**
     * Same lookup as getAppLockInterval, applied to the background time, with a default of 0.
     */
    final long getAppBackgroundTime(final Context context) {
        List<Account2> accounts = getAccounts();
        for (Account2 account : accounts) {
            if (((PhoenixAccount) account).getAppLockBackgroundTime() != 0) {
                return ((PhoenixAccount) account).getAppLockBackgroundTime();
            }
        }

        long interval = PhoenixUtils.LockPrefs.getPhoenixLong(context, "app_background_time", 0L);
        return interval;
    }

    /**
     * Applies the current lock settings to the account.
     */
    private void applyLockSettings(PhoenixAccount account) {
        // The new account is already stored when this runs, so its own unset values join the
        // results: an empty account-lock value counts as locked, and zero intervals are skipped.
        account.setAccountLockEnabled(isAccountLocked(this.context));
        account.setAppLockEnabled(isAppLocked(this.context));
        account.setAppLockInterval(getAppLockInterval(this.context));
        account.setAppLockBackgroundTime(getAppBackgroundTime(this.context));
        account.markSecurityParamBackedUp();
    }

    /**
     * Has two modes. With an empty fsc it asks other apps for the cookie, and with a value it
     * sends that value. The condition variable is closed first, so a waiter blocks until the
     * result receiver opens it.
     */
    final void sendFscBroadcast(final String fsc, final ConditionVariable done) {
        if (done != null) {
            done.close();
        }

        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Are we expecting a response?
                if (TextUtils.isEmpty(fsc)) { // Yes.
                    // Signal that the FSC cookie was received
                    if (done != null) {
                        done.open();
                    }

                    // Update FSC cookie
                    String oldFsc = getResultExtras(true).getString("fsc");
                    // isMaster is false, so a received cookie is saved without being broadcast
                    // again.
                    updateFsc(oldFsc, false);
                }
            }
        };

        // Send FSC cookie
        Bundle extras = new Bundle();
        extras.putString("cn", "fsc");
        // The value goes into "cv" only when present; without it the broadcast is a request.
        if (!TextUtils.isEmpty(fsc)) {
            extras.putString("cv", fsc);
        }
        Intent broadcast = new Intent();
        broadcast.setAction("com.yahoo.android.account.cookie");
        // Only receivers holding the inter-app permission get this ordered broadcast. The local
        // receiver runs last and reads the result extras the others set.
        context.sendOrderedBroadcast(broadcast, "com.yahoo.mobile.client.android.permissions.YAHOO_INTER_APP", receiver, null,
            Activity.RESULT_OK, null, extras);
    }

    /**
     * Returns the stored cookie only if it passes the FS validity check, otherwise null.
     */
    final String getStoredFsc() {
        // Read FSC cookie
        String fsc = PhoenixUtils.LockPrefs.getPackageString(context, "fsc");
        return PhoenixUtils.CookieParser.isCookieValid(context, "FS", fsc) ? fsc
            : null;
    }

    /**
     * Ignored unless the account type is the shared one and the cookie is valid. A master update
     * also broadcasts the cookie to other apps.
     */
    final void updateFsc(String fsc, boolean isMaster) {
        if(!isYahooAccountType()){
            return;
        }

        if (!PhoenixUtils.CookieParser.isCookieValid(context, "FS", fsc)) { // Not a valid FSC cookie
            return;
        } else { // A valid FSC cookie
            saveFsc(fsc);
            if (isMaster) {
                sendFscBroadcast(fsc, null);
            }
        }
    }

    private void saveFsc(final String fsc) {
        // Store FSC cookie on device
        PhoenixUtils.LockPrefs.putPackageString(context, "fsc", fsc);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast is unchecked and the checked exception leaves without a throws
        // clause. The RuntimeException return type lets callers write throw sneakyThrow(...), so
        // the compiler knows that line does not complete normally.
        throw (T) thrown;
    }
}
