/*
 * Wraps one Android AccountManager account and keeps its credentials, profile fields and lock
 * settings as string user data, some under fixed keys and some under keys prefixed with the app
 * package by initKeys. Getters read those strings back and turn missing or unparseable values into
 * defaults. Token operations build form-encoded POSTs to the authorize URI and write the response
 * back through the setters or the AccountStore. Token refresh and identity exchange each let only
 * one request run at a time: later callers queue a callback that is answered when that request
 * ends. Non-transient failures pass through notifyFailure, which can flag the account for
 * reauthorization and disable it. Sign-out either removes the account after revoking its
 * credentials (RevokeHandler) or keeps it but disables it (revokeSession), and initKeys must run
 * before any instance is built.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.DeadObjectException;
import android.text.TextUtils;

import com.quatador.mobile.privacy.SessionProvider;
import com.yahoo.mobile.client.share.concurrent.SingletonExecutor;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

class PhoenixAccount implements Account2, TokenSource {
    /**
     * Set by the first refreshTokens call that gets past the device session check, and cleared by
     * onRefreshSuccess or onRefreshFailure. While it is set, later calls only queue their
     * callback, so at most one refresh request is in flight per instance.
     */
    final AtomicBoolean refreshing = new AtomicBoolean(false);
    /**
     * Callbacks waiting for the refresh that is in flight. Access is guarded by synchronizing on
     * the list itself, and the list is drained once for each refresh outcome.
     */
    final List<ResultCallback> pendingRefreshCallbacks = new ArrayList<>();
    /**
     * Works the same way as refreshing, but for exchangeIdentityCredentials. Both outcome handlers
     * reset it first.
     */
    private final AtomicBoolean identityExchanging = new AtomicBoolean(false);
    /**
     * Guarded by its own monitor. Every callback in the list when an exchange finishes is answered
     * and then removed.
     */
    private final List<ResultCallback> pendingIdentityCallbacks = new ArrayList<>();

    /**
     * The account whose user data holds every value this class reads and writes. It does not
     * change for the life of the instance.
     */
    private final Account account;
    private AccountManager accountManager;

    /**
     * These key names stay null until initKeys runs. The constructor and every accessor that uses
     * them depend on initKeys having been called first.
     */
    static String accessTokenKey;
    static String refreshTokenKey;
    static String cookiesKey;
    static String expiryKey;
    static String enabledKey;
    static String reauthorizeUserKey;
    static String reauthorizeUserMigrateKey;
    static String appProtectedKey;
    static String delightKeyPrefix;
    static String accountLockKey;
    static String appLockKey;
    static String appLockIntervalKey;
    static String appLockBackgroundKey;
    static String securityBackupKey;
    static String lockEnabledKey;

    static void initKeys(Context context) {
        // Example: package "a.b" gives accessTokenKey "a.b_access_token" and enabledKey
        // "v2_a.b_enabled". Calling initKeys again replaces every key, which keeps the values of
        // different apps on the same account apart.
        String prefix = context.getApplicationContext().getPackageName() + "_";
        accessTokenKey = prefix + "access_token";
        refreshTokenKey = prefix + "refresh_token";
        cookiesKey = prefix + "app_cookies";
        expiryKey = prefix + "credentials_expiry_time_epoch";
        enabledKey = "v2_" + prefix + "enabled";
        reauthorizeUserKey = prefix + "reauthorize_user";
        reauthorizeUserMigrateKey = prefix + "reauthorize_user_migrate_flag";
        appProtectedKey = prefix + "app_protected";
        delightKeyPrefix = prefix + "enable_delight_for_type_";
        accountLockKey = prefix + "is_account_lock_enabled";
        appLockKey = prefix + "is_app_lock_enabled";
        appLockIntervalKey = prefix + "app_lock_time_interval";
        appLockBackgroundKey = prefix + "app_lock_background_time";
        securityBackupKey = prefix + "is_security_parameter_backedup";
        lockEnabledKey = prefix + "is_locked";
    }

    final String getUserData(String key) {
        // Reads go straight to AccountManager with no caching, so each getter reflects the latest
        // stored value. A key that was never set, or was cleared by writing null, reads back as
        // null.
        return accountManager.getUserData(account, key);
    }

    @Override
    public final Map<String, String> getAuthHeaders() {
        // Returns a new one-entry map holding a Bearer Authorization header built from the
        // identity access token that onIdentityCredentials stored. Returns null when that token is
        // missing or empty.
        if (!TextUtils.isEmpty(getUserData("identity_access_token"))) {
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + getUserData("identity_access_token"));
            return headers;
        }
        return null;
    }

    @Override
    public final String getAccessToken() {
        return getUserData(accessTokenKey);
    }

    @Override
    public final String getFirstName() {
        return getUserData("first_name");
    }

    @Override
    public final String getLastName() {
        return getUserData("last_name");
    }

    @Override
    public final String getFullName() {
        return getUserData("full_name");
    }

    @Override
    public final String getNickname() {
        return getUserData("nickname");
    }

    @Override
    public final String getEmail() {
        return getUserData("email");
    }

    @Override
    public final String getGuid() {
        return getUserData("guid");
    }

    @Override
    public final String getUsername() {
        return getUserData("username");
    }

    @Override
    public final String getBrand() {
        return getUserData("brand");
    }

    @Override
    public final String getImageUri() {
        return getUserData("image_uri");
    }

    @Override
    public final String getElsid() {
        return getUserData("elsid");
    }

    @Override
    public final String getEsid() {
        return getUserData("esid");
    }

    @Override
    public final List<HttpCookie> getCookies() {
        // Parsing of the stored string, which setCookies wrote, is left to
        // PhoenixUtils.CookieParser.
        return PhoenixUtils.CookieParser.parseCookies(getUserData(cookiesKey));
    }

    @Override
    public final Long getRegistrationTime() {
        // A missing or non-numeric value yields null instead of a number, because Long.valueOf
        // also throws NumberFormatException for null input.
        String registrationTimeStr = getUserData("registration_time_epoch");
        try {
            return Long.valueOf(registrationTimeStr);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public final long getCredentialsExpiry() {
        // Holds the epoch seconds written by setCredentialsExpiry. A missing or unparseable value
        // gives 0, which isTokenValid and refreshIfExpiringSoon both treat as already expired.
        String ts = getUserData(expiryKey);
        try {
            return Long.parseLong(ts);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public final String getRefreshToken() {
        return getUserData(refreshTokenKey);
    }

    private boolean isDeviceSessionValid() {
        String validFlag = getUserData("device_session_valid");
        // A missing or empty flag counts as valid. Only a stored value other than "true" (compared
        // case-insensitively) makes the session invalid, and notifyFailure writes such a value for
        // device errors.
        return TextUtils.isEmpty(validFlag) || Boolean.parseBoolean(validFlag);
    }

    final String getDeviceSecret() {
        // The read runs under the class-wide lock, so it is serialized with any other code that
        // synchronizes on PhoenixAccount.class.
        synchronized (PhoenixAccount.class) {
            return getUserData("device_secret");
        }
    }

    @Override
    public final String getIdToken() {
        return getUserData("id_token");
    }

    final long getIdentityCredentialsExpiry() {
        // Written by onIdentityCredentials. A missing value gives 0, which makes
        // waitForIdentityCredentials always start an exchange.
        String ts = getUserData("identity_credentials_expiry_time_epoch");
        try {
            return Long.parseLong(ts);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    final List<HttpCookie> getIdentityCookies() {
        return PhoenixUtils.CookieParser.parseCookies(getUserData("identity_cookies"));
    }

    @Override
    public final String getV2Token() {
        // Written by exchangeForAsdkToken, and used as the subject token by exchangeForSsoCookies.
        return getUserData("v2_t");
    }

    final boolean isEnabled() {
        // A missing or empty flag means enabled. The account therefore counts as enabled until
        // setEnabled(false) is stored, which happens through updateSessionValidity(false) or
        // revokeSession.
        String enabledFlag = getUserData(enabledKey);
        return TextUtils.isEmpty(enabledFlag) || Boolean.parseBoolean(enabledFlag);
    }

    final long getProfileFetchTime() {
        // Epoch seconds written by fetchUserProfile on success, or 0 when no profile was ever
        // fetched.
        String ts = getUserData("fetch_user_profile_time_epoch");
        try {
            return Long.parseLong(ts);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    final boolean isDelightEnabled(String delightType) {
        // Unlike isEnabled, only a missing value defaults to true here, because an empty string
        // parses as false. In this class only disableDelight writes this key.
        String delightFlag = getUserData(delightKeyPrefix + delightType);
        return delightFlag == null || Boolean.parseBoolean(delightFlag);
    }

    final long getAppLockInterval() {
        // Reads back the value that onSignIn copies from BiometricHelper, or 0 when none was
        // stored or it does not parse.
        String intervalStr = getUserData(appLockIntervalKey);
        try {
            return Long.parseLong(intervalStr);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    final long getAppLockBackgroundTime() {
        // Also seeded by onSignIn from BiometricHelper, and 0 when absent.
        String backgroundStr = getUserData(appLockBackgroundKey);
        try {
            return Long.parseLong(backgroundStr);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Privacy requests for this account carry its identity authorization header.
     */
    @Override
    public final Map<String, String> getParams() {
        return getAuthHeaders();
    }

    /**
     * Privacy data is kept per account guid.
     */
    @Override
    public final String getRegion() {
        return getGuid();
    }

    @Override
    public final boolean isActive() {
        // For privacy purposes an account is active exactly when isEnabled holds, so an account
        // with no stored flag counts as active.
        return isEnabled();
    }

    /**
     * An account with an identity session has privacy data keyed to the device's ads id, so it
     * is renewed when that id changes.
     */
    final boolean needsAdsIdUpdate() {
        return !TextUtils.isEmpty(getUserData("identity_access_token"));
    }

    /**
     * The access token is valid until the stored expiry, in epoch seconds.
     */
    final boolean isTokenValid() {
        // Example: with a stored expiry of 5900, a clock reading of 5899 seconds gives true and
        // 5900 gives false. A missing expiry (0) is always false.
        return getCredentialsExpiry() > System.currentTimeMillis() / 1000;
    }

    /**
     * Signed in means enabled and holding an access token: revokeSession clears both.
     */
    final boolean isLoggedIn() {
        // hasAccessToken only checks for non-null, so an empty stored token still counts as signed
        // in.
        return isEnabled() && hasAccessToken();
    }

    /**
     * Epoch seconds of the last successful token refresh; 0 when none is stored.
     */
    final long getLastRefreshTime() {
        // Written by onRefreshSuccess.
        String ts = getUserData("refresh_time_epoch");
        try {
            return Long.parseLong(ts);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    final boolean isSecurityParamBackedUp() {
        // True only after markSecurityParamBackedUp has stored "true". A missing value gives
        // false.
        return Boolean.parseBoolean(getUserData(securityBackupKey));
    }

    PhoenixAccount(AccountManager manager, Account account) {
        // Both fields must be set before the migration below, because it reads and writes user
        // data through them.
        this.account = account;
        this.accountManager = manager;

        // Move values stored under the legacy unprefixed keys to the prefixed keys
        String accessToken = getUserData("access_token");
        String refreshToken = getUserData("refresh_token");
        // Each legacy value is copied to its prefixed key and the old key is then cleared, so a
        // later construction finds nothing to move. The copy needs initKeys to have run, or the
        // prefixed key would be null.
        if (!TextUtils.isEmpty(accessToken)) {
            setAccessToken(accessToken);
            setUserData("access_token", null);
        }
        if (!TextUtils.isEmpty(refreshToken)) {
            setRefreshToken(refreshToken);
            setUserData("refresh_token", null);
        }

        // The migrate flag is written before the move, so the reauthorize value is moved at most
        // once per account, even if a later construction finds the unprefixed key set again.
        if (getUserData(reauthorizeUserMigrateKey) == null) {
            setUserData(reauthorizeUserMigrateKey, "true");
            if (getUserData("reauthorize_user") != null) {
                setReauthorizeUser(getUserData("reauthorize_user"));
                setUserData("reauthorize_user", null);
            }
        }
    }

    final void setUserData(String key, String value) {
        try {
            accountManager.setUserData(account, key, value);
        } catch (SecurityException e) {
            throw new AuthenticatorSecurityException(e, accountManager);
        } catch (RuntimeException e) {
            if (!CoreUtils.isCausedBy(e, DeadObjectException.class)) throw e;
            AnalyticsLogger.getInstance().logMessageEvent("phnx_dead_object_exception",
                    "DeadObjectException in setUserData for key:" + key);
        }
    }

    final void setEnabled(boolean flag) {
        setUserData(enabledKey, Boolean.toString(flag));
    }

    final void setAccessToken(String token) {
        setUserData(accessTokenKey, token);
    }

    final void setCookies(String cookies) {
        setUserData(cookiesKey, cookies);
    }

    final void setRefreshToken(String refreshToken) {
        setUserData(refreshTokenKey, refreshToken);
    }

    final void setDeviceSessionValid(boolean flag) {
        setUserData("device_session_valid", Boolean.toString(flag));
    }

    final void setIdToken(String idToken) {
        setUserData("id_token", idToken);
    }

    private void setReauthorizeUser(String reauthorizeUser) {
        setUserData(reauthorizeUserKey, reauthorizeUser);
    }

    final void setAccountTrapsCheckTime(long epochSeconds) {
        setUserData("account_traps_check_ts", String.valueOf(epochSeconds));
    }

    final void setCredentialsExpiry(String expiresIn) {
        // Turns the relative lifetime sent by the server into an absolute epoch-second deadline at
        // the moment of writing.
        setUserData(expiryKey, toExpiryEpoch(expiresIn));
    }

    final void disableDelight(String delightType) {
        // Only "false" is ever written. Nothing in this class turns a delight type back on.
        setUserData(delightKeyPrefix + delightType, "false");
    }

    final void setAccountLockEnabled(boolean enabled) {
        setUserData(accountLockKey, String.valueOf(enabled));
    }
    final void setAppLockEnabled(boolean enabled) {
        setUserData(appLockKey, String.valueOf(enabled));
    }
    final void setAppLockInterval(long interval) {
        setUserData(appLockIntervalKey, String.valueOf(interval));
    }

    final void setAppLockBackgroundTime(long backgroundTimeInMillis) {
        setUserData(appLockBackgroundKey, String.valueOf(backgroundTimeInMillis));
    }

    final void markSecurityParamBackedUp() {
        setUserData(securityBackupKey, "true");
    }

    /**
     * 900 seconds, used by refreshIfExpiringSoon as the margin before expiry.
     */
    private static final long FIFTEEN_MINUTES_SECONDS = TimeUnit.MINUTES.toSeconds(15);
    /**
     * 86400 seconds.
     */
    static final long ONE_DAY_SECONDS = TimeUnit.HOURS.toSeconds(24);

    @Override
    public final void refreshTokens(final Context context, final ResultCallback callback) {
        // An invalid device session ends the refresh at once: the account is flagged for
        // reauthorization and disabled. The callback is not queued; it receives -21 later on the
        // executor thread, never synchronously.
        if (!isDeviceSessionValid()) {
            updateSessionValidity(false);
            if (callback != null) {
                SingletonExecutor.getInstance().execute(() -> notifyNotLoggedIn(callback));
            }
            return;
        }
        final PhoenixAccount session = PhoenixAccount.this;
        // The callback is queued before the single-flight check, so a caller that arrives while a
        // refresh is running still receives that refresh's result.
        if (callback != null) {
            synchronized (pendingRefreshCallbacks) {
                pendingRefreshCallbacks.add(callback);
            }
        }
        // Only the caller that flips refreshing from false to true goes on to send the request.
        // Every other caller returns here.
        if (refreshing.getAndSet(true)) return;

        AnalyticsLogger.getInstance().logEvent("phnx_refresh_token", null);
        AuthConfig authConfig = AuthConfig.create(context);
        final String clientId = authConfig.clientId;
        final String deviceSecret = getDeviceSecret();
        final AuthHelper.TokenCallback tokenCallback = new AuthHelper.TokenCallback() {
            @Override
            public void onSuccess(TokenResponse response) {
                final AccountStore store = AccountStore.from(context);
                // Session flags are set first, then expiry, access token and device secret. An
                // empty refresh token or empty cookies keep the value already stored and are only
                // logged, so a partial response does not erase working credentials.
                session.setDeviceSessionValid(true);
                session.updateSessionValidity(true);
                session.setCredentialsExpiry(response.expiresIn);
                session.setAccessToken(response.accessToken);
                store.setDeviceSecret(response.deviceSecret);
                if (!TextUtils.isEmpty(response.refreshToken)) {
                    session.setRefreshToken(response.refreshToken);
                } else {
                    AnalyticsLogger.getInstance().logErrorEvent("phnx_get_token_response_error", 1,
                            "Server response contains refresh token but the value is empty");
                }

                if (!TextUtils.isEmpty(response.cookies)) {
                    session.setCookies(response.cookies);
                } else {
                    AnalyticsLogger.getInstance().logErrorEvent("phnx_get_token_response_error", 2,
                            "Server response contains cookies but the value is empty");
                }
                // Clears refreshing and answers every queued callback.
                session.onRefreshSuccess();
            }

            @Override
            public void onError(int error) {
                // -21: not logged in, try to obtain new credentials from the device secret first
                if (error == -21) {
                    // The fallback signs in again through refreshDeviceCredentials and feeds its
                    // result into the same single-flight completion. On failure the inner callback
                    // first goes through notifyFailure with deviceError true; onRefreshFailure
                    // then notifies each queued callback with deviceError false.
                    session.refreshDeviceCredentials(context, new ResultCallback() {
                        @Override
                        public void onSuccess() {
                            session.onRefreshSuccess();
                        }

                        @Override
                        public void onError(int errorCode) {
                            session.onRefreshFailure(errorCode);
                        }
                    });

                } else {
                    session.onRefreshFailure(error);
                }
            }
        };

        String refreshToken = getRefreshToken();
        // A missing refresh token skips the network and goes straight to the -21 fallback,
        // synchronously on the calling thread.
        if (TextUtils.isEmpty(refreshToken)) {
            tokenCallback.onError(-21);
            return;
        }
        // The form body carries the client id, refresh token, device secret and device info.
        // RefreshTokenResponseCallback handles the reply and then drives tokenCallback.
        Map<String, String> headers = AuthHelper.buildRequestHeaders(context);
        Map<String, String> params = new HashMap<>();
        params.put("client_id", clientId);
        params.put("grant_type", "refresh_token");
        params.put("requested_token_type", "urn:ietf:params:oauth:token-type:oath-tokens");
        params.put("refresh_token", refreshToken);
        params.put("device_secret", deviceSecret);
        AuthHelper.addDeviceInfo(context, params);
        String requestUri = authConfig.getAuthorizeUri().toString();
        String body = AuthUrlBuilder.buildQuery(context, params);
        PhoenixHttp.getInstance(context).postFormAsync(context, requestUri, headers, body, new RefreshTokenResponseCallback(tokenCallback));
    }

    private static void notifyNotLoggedIn(ResultCallback callback) {
        callback.onError(-21);
    }

    @Override
    final public void refreshTokens(Context context, LegacyResultCallback callback) {
        // Delegates to the ResultCallback overload, so legacy callers share the same queue and
        // single request.
        refreshTokens(context, (ResultCallback) callback);
    }

    final void updateSessionValidity(boolean valid) {
        // true only clears the reauthorize flag and does not re-enable a disabled account. false
        // stores the reauthorize marker and disables the account, which turns both isLoggedIn and
        // isReauthorizeCleared false.
        if (valid) {
            setReauthorizeUser(null);
        } else {
            setReauthorizeUser("reauthorize_user_required");
            setEnabled(false);
        }
    }

    final void onSignIn(Context context, TokenResponse response) {
        final AccountStore store = AccountStore.from(context);
        // Stores a complete credential set. Unlike the refresh path, the refresh token and cookies
        // are written even when they are empty or null.
        setDeviceSessionValid(true);
        updateSessionValidity(true);
        setCredentialsExpiry(response.expiresIn);
        setAccessToken(response.accessToken);
        setRefreshToken(response.refreshToken);
        store.setDeviceSecret(response.deviceSecret);
        setCookies(response.cookies);
        String token = store.getPushToken();
        // A missing push token is only logged and does not stop the sign-in.
        if (TextUtils.isEmpty(token)) {
            AnalyticsLogger.getInstance().logMessageEvent(
                    "phnx_push_token_get_with_null_or_empty_Account_onSuccessfulSignInWithSharedCredentials",
                    store.getPushToken());
        }

        store.refreshAccountInfo(this, true);

        // Lock settings are seeded from BiometricHelper once per account. Below API 21 nothing is
        // written and the backed-up flag stays false, so this check repeats on every sign-in.
        if (!isSecurityParamBackedUp()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BiometricHelper biometricHelper = BiometricHelper.getInstance();
                setAccountLockEnabled(biometricHelper.isLockSupported(context));
                setAppLockEnabled(biometricHelper.isBiometricSupported(context));
                setAppLockInterval(biometricHelper.getLockDelay(context));
                setAppLockBackgroundTime(biometricHelper.getLockTimeout(context));
                markSecurityParamBackedUp();
            }
        }
    }

    final void exchangeIdentityCredentials(final Context context, final ResultCallback callback) {
        // An invalid session is handled the same way as in refreshTokens. The callback must be
        // non-null, because it is queued or called without a null check.
        if (!isDeviceSessionValid()) {
            updateSessionValidity(false);
            SingletonExecutor.getInstance().execute(() -> notifyIdentityError(callback));
            return;
        }

        synchronized (pendingIdentityCallbacks) {
            pendingIdentityCallbacks.add(callback);
        }
        // Only the caller that sets the flag sends the exchange. Other callers wait in
        // pendingIdentityCallbacks.
        if (identityExchanging.getAndSet(true)) return;

        AnalyticsLogger.getInstance().logEvent("phnx_exchange_identity_credentials", null);
        final String deviceSecret = getDeviceSecret();
        AuthHelper.TokenCallback tokenCallback = new AuthHelper.TokenCallback() {
            @Override
            public void onSuccess(TokenResponse response) {
                final AccountStore store = AccountStore.from(context);
                // The flag is cleared before the new tokens are stored and the callbacks drained,
                // so a call arriving in between starts a fresh exchange instead of joining this
                // one.
                identityExchanging.set(false);
                AnalyticsLogger.getInstance().logEvent("phnx_exchange_identity_credentials_success", null);
                onIdentityCredentials(response);
                store.setDeviceSecret(response.deviceSecret);

                List<ResultCallback> callbacks;
                synchronized (pendingIdentityCallbacks) {
                    // Callbacks are copied and the list cleared while holding the lock, and they
                    // are invoked after the lock is released.
                    callbacks = new ArrayList<>(pendingIdentityCallbacks);
                    pendingIdentityCallbacks.clear();
                }
                for (ResultCallback cb : callbacks) {
                    cb.onSuccess();
                }
            }

            @Override
            public void onError(int error) {
                identityExchanging.set(false);
                AnalyticsLogger.getInstance().logEvent("phnx_exchange_identity_credentials_failure",
                        ErrorLogger.addErrorInfo(null, error));

                synchronized (pendingIdentityCallbacks) {
                    // On error each callback is notified while the lock is held. deviceError is
                    // false, so the device session flag is left as it is.
                    for (ResultCallback cb : pendingIdentityCallbacks) {
                        notifyFailure(error, cb, false);
                    }
                    pendingIdentityCallbacks.clear();
                }
            }
        };

        // Sends the stored refresh token and the device secret read at the start.
        AuthHelper.exchangeDeviceCredentials(context, getRefreshToken(), deviceSecret, AuthConfig.create(context), tokenCallback);
    }

    private static void notifyIdentityError(ResultCallback callback) {
        callback.onError(-21);
    }

    final void refreshDeviceCredentials(final Context context, final ResultCallback callback) {
        // Signs in again using the stored id token and device secret. Success runs the full
        // onSignIn store before the callback. Failure passes deviceError true, so a non-transient
        // error also marks the device session invalid.
        if (!isDeviceSessionValid()) {
            updateSessionValidity(false);
            SingletonExecutor.getInstance().execute(() -> notifyDeviceError(callback));
            return;
        }
        AuthConfig authConfig = AuthConfig.create(context);
        String deviceSecret = getDeviceSecret();
        AuthHelper.exchangeIdToken(context, this, authConfig, deviceSecret, new AuthHelper.TokenCallback() {
            @Override
            public void onSuccess(TokenResponse response) {
                PhoenixAccount.this.onSignIn(context, response);
                callback.onSuccess();
            }

            @Override
            public void onError(int error) {
                notifyFailure(error, callback, true);
            }
        });
    }

    private static void notifyDeviceError(ResultCallback callback) {
        callback.onError(-21);
    }

    final void exchangeForAsdkToken(final Context context, final ResultCallback callback) {
        // There is no device session check here. The method exchanges the id token, with the
        // device secret as actor, for an ASDK token.
        AuthConfig authConfig = AuthConfig.create(context);
        AccountStore store = AccountStore.from(context);
        AnalyticsLogger.getInstance().logEvent("phnx_to_asdk_sso_start", null);
        String deviceSecret = getDeviceSecret();
        AuthHelper.TokenCallback tokenCallback = new AuthHelper.TokenCallback() {
            @Override
            public void onSuccess(TokenResponse response) {
                AnalyticsLogger.getInstance().logEvent("phnx_to_asdk_sso_success", null);
                // The token is stored under the key getV2Token reads. The FS cookie value found in
                // the response goes to the AccountStore.
                setUserData("v2_t", response.accessToken);
                String FSCookie = PhoenixUtils.CookieParser.findCookieValue(response.cookies, "FS");
                store.updateFsc(FSCookie, true);
                callback.onSuccess();
            }

            @Override
            public void onError(int error) {
                AnalyticsLogger.getInstance().logErrorEvent("phnx_to_asdk_sso_failure", error, null);
                callback.onError(error);
            }
        };

        String idToken = getIdToken();

        // A missing device secret or id token fails synchronously with -20, logged as an SSO
        // failure, and no request is sent.
        if (TextUtils.isEmpty(deviceSecret) || TextUtils.isEmpty(idToken)) {
            tokenCallback.onError(-20);
        } else {
            String requestUri = authConfig.getAuthorizeUri().toString();
            Map<String, String> headers = AuthHelper.buildRequestHeaders(context);
            Map<String, String> params = new HashMap<>();
            params.put("client_id", authConfig.clientId);
            params.put("grant_type", "urn:ietf:params:oauth:grant-type:token-exchange");
            params.put("requested_token_type", "urn:x-oath:params:oauth:token-type:asdk_token");
            params.put("audience", "androidasdk");
            params.put("actor_token_type", "urn:x-oath:params:oauth:token-type:device_secret");
            params.put("actor_token", deviceSecret);
            params.put("subject_token_type", "urn:ietf:params:oauth:token-type:id_token");
            params.put("subject_token", idToken);
            AuthHelper.addDeviceInfo(context, params);
            String body = AuthUrlBuilder.buildQuery(context, params);
            PhoenixHttp.getInstance(context).postFormAsync(context, requestUri, headers, body, new PhnxToAsdkResponseCallback(tokenCallback));
        }
    }

    final void exchangeForSsoCookies(final Context context, final ResultCallback callback) {
        if (!isDeviceSessionValid()) {
            updateSessionValidity(false);
            SingletonExecutor.getInstance().execute(() -> notifySsoError(callback));
            return;
        }

        AccountStore store = AccountStore.from(context);
        AuthConfig authConfig = AuthConfig.create(context);
        String deviceSecret = getDeviceSecret();
        String fc = store.getStoredFsc();
        // Only the first cookie's value from the stored FS cookie header is kept. It is empty when
        // nothing is stored, and it is sent only when there is no device secret.
        String fcValue = TextUtils.isEmpty(fc) ? "" : HttpCookie.parse(fc).get(0).getValue();
        AuthHelper.TokenCallback tokenCallback = new AuthHelper.TokenCallback() {
            @Override
            public void onSuccess(TokenResponse response) {
                setDeviceSessionValid(true);
                updateSessionValidity(true);

                Map<String, String> extraData = new HashMap<>();
                extraData.put("cookies", response.cookies);
                extraData.put("device_secret", response.deviceSecret);
                extraData.put("expires_in", response.expiresIn);
                // The exchanged credentials are handed to AccountStore.addAccount under the
                // response's id token instead of being written to this instance's user data.
                AccountStore.from(context).addAccount(response.idToken, response.accessToken, response.refreshToken, extraData);
                callback.onSuccess();
            }

            @Override
            public void onError(int error) {
                notifyFailure(error, callback, true);
            }
        };

        String v2Token = getV2Token();
        if (TextUtils.isEmpty(v2Token)) {
            // Without a stored ASDK token nothing is sent. The caller gets -21 through
            // notifyFailure with deviceError true, which marks the device session invalid.
            tokenCallback.onError(-21);
        } else {
            String requestUri = authConfig.getAuthorizeUri().toString();
            Map<String, String> headers = AuthHelper.buildRequestHeaders(context);
            String clientId = authConfig.clientId;
            String host = AuthConfig.getHost(context);
            Uri hostUri = new Uri.Builder().scheme("https").authority(host).build();
            String audience = hostUri.toString();
            Map<String, String> params = new HashMap<>();
            params.put("client_id", clientId);
            params.put("grant_type", "urn:ietf:params:oauth:grant-type:token-exchange");
            params.put("requested_token_type", "urn:ietf:params:oauth:token-type:oath-tokens");
            params.put("audience", audience);
            // Without a device secret the FS cookie acts as the actor token
            if (!TextUtils.isEmpty(deviceSecret)) {
                params.put("actor_token_type", "urn:x-oath:params:oauth:token-type:device_secret");
                params.put("actor_token", deviceSecret);
            } else {
                params.put("actor_token_type", "urn:x-oath:params:oauth:token-type:fscookie");
                params.put("actor_token", fcValue);
            }
            params.put("subject_token_type", "urn:x-oath:params:oauth:token-type:asdk_token");
            params.put("subject_token", v2Token);
            AuthHelper.addDeviceInfo(context, params);
            String body = AuthUrlBuilder.buildQuery(context, params);
            PhoenixHttp.getInstance(context).postFormAsync(context, requestUri, headers, body, new AsdkToPhnxResponseCallback(tokenCallback));
        }
    }

    private static void notifySsoError(ResultCallback callback) {
        callback.onError(-21);
    }

    final void refreshAfterPasswordChange(final Context context, final ResultCallback callback) {
        if (!isDeviceSessionValid()) {
            updateSessionValidity(false);
            SingletonExecutor.getInstance().execute(() -> notifyPasswordError(callback));
            return;
        }
        final AccountStore store = AccountStore.from(context);
        final AuthConfig authConfig = AuthConfig.create(context);
        final String clientId = authConfig.clientId;
        final String deviceSecret = getDeviceSecret();
        final PhoenixAccount session = this;

        final AuthHelper.TokenCallback tokenCallback = new AuthHelper.TokenCallback() {
            @Override
            public void onSuccess(final TokenResponse response) {
                // Stores the new full credential set, id token included, and then runs an identity
                // exchange. The caller is answered only from that exchange's outcome, after
                // refreshAccountInfo.
                setDeviceSessionValid(true);
                updateSessionValidity(true);
                setCredentialsExpiry(response.expiresIn);
                setAccessToken(response.accessToken);
                setRefreshToken(response.refreshToken);
                setIdToken(response.idToken);
                store.setDeviceSecret(response.deviceSecret);
                setCookies(response.cookies);

                session.exchangeIdentityCredentials(context, new ResultCallback() {
                    @Override
                    public void onSuccess() {
                        if (TextUtils.isEmpty(store.getPushToken())) {
                            AnalyticsLogger.getInstance().logMessageEvent(
                                    "phnx_push_token_get_with_null_or_empty_Account_refreshOathTokensAfterChangePassword",
                                    store.getPushToken());
                        }

                        store.refreshAccountInfo(session, true);
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(int errorCode) {
                        // Identity exchange errors reach the caller unchanged. Session marking has
                        // already happened inside exchangeIdentityCredentials, with deviceError
                        // false.
                        callback.onError(errorCode);
                    }
                });

                if (store.isAsdkSsoEnabled()) {
                    // The result of the ASDK token exchange is not reported to the caller
                    session.exchangeForAsdkToken(context, new ResultCallback() {
                        @Override
                        public void onError(int errorCode) {
                        }

                        @Override
                        public void onSuccess() {
                        }
                    });
                }
            }

            @Override
            public void onError(int error) {
                notifyFailure(error, callback, true);
            }
        };

        final String idToken = getIdToken();

        if (TextUtils.isEmpty(deviceSecret) || TextUtils.isEmpty(idToken)) {
            // Example: with no stored id token, notifyFailure gets -21 with deviceError true. The
            // account is flagged for reauthorization and disabled, device_session_valid becomes
            // false, and the callback gets -21.
            tokenCallback.onError(-21);
        } else {
            final Map<String, String> headers = AuthHelper.buildRequestHeaders(context);
            final String host = AuthConfig.getHost(context);
            final Uri hostUri = new Uri.Builder().scheme("https").authority(host).build();
            final String audience = hostUri.toString();
            Map<String, String> params = new HashMap<>();
            params.put("client_id", clientId);
            params.put("grant_type", "urn:ietf:params:oauth:grant-type:token-exchange");
            params.put("requested_token_type", "urn:ietf:params:oauth:token-type:id_token");
            params.put("audience", audience);
            params.put("actor_token_type", "urn:x-oath:params:oauth:token-type:device_secret");
            params.put("actor_token", deviceSecret);
            params.put("subject_token_type", "urn:ietf:params:oauth:token-type:id_token");
            params.put("subject_token", idToken);
            AuthHelper.addDeviceInfo(context, params);
            String requestUri = authConfig.getAuthorizeUri().toString();
            String body = AuthUrlBuilder.buildQuery(context, params);
            PhoenixHttp.getInstance(context).postFormAsync(context, requestUri, headers, body, new RevokedCredentialResponseCallback(tokenCallback));
        }
    }

    private static void notifyPasswordError(ResultCallback callback) {
        callback.onError(-21);
    }

    final void onIdentityCredentials(TokenResponse response) {
        // The identity expiry uses the same relative-to-absolute conversion as the access token.
        // The access token stored here feeds getAuthHeaders and needsAdsIdUpdate.
        setUserData("identity_credentials_expiry_time_epoch", toExpiryEpoch(response.expiresIn));
        setDeviceSessionValid(true);
        updateSessionValidity(true);
        setUserData("identity_access_token", response.accessToken);
        setUserData("identity_cookies", response.cookies);
        setUserData("tcrumb", response.tcrumb);
    }

    final void fetchUserProfile(final Context context, final ViewActions viewActions) {
        UserInfoTask.UserInfoCallback profileFetchTaskCallback = new UserInfoTask.UserInfoCallback() {
            @Override
            public void onSuccess(UserProfile userProfile) {
                // The fetch time is recorded first, in epoch seconds.
                setUserData("fetch_user_profile_time_epoch", String.valueOf(System.currentTimeMillis() / 1000L));

                setUserData("full_name", userProfile.name);
                setUserData("first_name", userProfile.givenName);
                setUserData("last_name", userProfile.familyName);

                // Nickname and brand keep their old values when the profile lacks them. Name,
                // email and image fields are overwritten even with null, which clears them.
                if (!TextUtils.isEmpty(userProfile.nickname)) {
                    setUserData("nickname", userProfile.nickname);
                }

                if (userProfile.brand != null) {
                    setUserData("brand", userProfile.brand);
                }

                setUserData("email", userProfile.email);
                setUserData("image_uri", userProfile.profileImageUrl);

                if (viewActions != null) {
                    viewActions.onShow();
                }
            }

            @Override
            public void onFailure() {
                if (viewActions != null) {
                    viewActions.onHide();
                }
            }
        };
        UserInfoTask profileFetchTask = new UserInfoTask(profileFetchTaskCallback);
        // The profile request uses the stored username.
        profileFetchTask.execute(context, getUserData("username"));
    }

    /**
     * Completes removeAccount. Once revocation ends, whether it succeeded or not, the account is
     * removed from AccountManager and its privacy session cleared.
     */
    final class RevokeHandler implements AuthHelper.RevokeCallback {
        final TaskExecutor executor;
        final Context context;

        RevokeHandler(TaskExecutor executor, Context context) {
            this.executor = executor;
            this.context = context;
        }

        @Override
        public void onSuccess() {
            finish();
        }

        @Override
        public void onFailure(RevokeError error) {
            // PRECONDITION_REQUIRED retries the same revoke on the executor with this same
            // handler, so the retry repeats for as long as that error comes back. Any other
            // failure still removes the account.
            if (error == RevokeError.PRECONDITION_REQUIRED) {
                executor.post(() -> retry(context));
            } else {
                finish();
            }
        }

        private void retry(Context context) {
            AuthHelper.revokeCredentials(context, AuthConfig.create(context),
                    getUserData(refreshTokenKey), getDeviceSecret(), RevokeHandler.this, true);
        }

        private void finish() {
            // The guid must be read before removal, because removing the account discards its user
            // data.
            final String guid = getUserData("guid");
            // API 22 and later remove the account synchronously. Older versions use the
            // asynchronous removeAccount and clear the data in its callback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                accountManager.removeAccountExplicitly(account);
                clearAccount(context, guid, executor);
            } else {
                AccountManagerCallback<Boolean> accountManagerCallback = future -> onAccountRemoved(context, guid, executor, future);
                accountManager.removeAccount(account, accountManagerCallback, null);
            }
        }

        private void onAccountRemoved(Context context, String guid, TaskExecutor executor, AccountManagerFuture future) {
            try {
                // The outcome is ignored: local cleanup runs whether the removal succeeded, was
                // cancelled or failed.
                future.getResult();
            } catch (OperationCanceledException | IOException | AuthenticatorException ignored) {}
            clearAccount(context, guid, executor);
        }
    }

    /**
     * Signs the account out of the device: its credentials are revoked and, through
     * RevokeHandler, the account is removed.
     */
    final void removeAccount(Context context, TaskExecutor executor) {
        AuthHelper.revokeCredentials(context, AuthConfig.create(context),
                getUserData(refreshTokenKey), getDeviceSecret(), new RevokeHandler(executor, context), true);
    }

    final void revokeSession(Context context, TaskExecutor executor, Boolean allowUserCancel) {
        // A null context returns at once, without revoking anything or changing state.
        if (context == null) return;

        // Revokes the refresh token, then clears the access token and disables the account
        final class DisableHandler implements AuthHelper.RevokeCallback {
            @Override
            public void onSuccess() {
                finish();
            }

            @Override
            public void onFailure(RevokeError error) {
                // A retry needs an executor. Without one, the failure falls through to finish.
                if (error == RevokeError.PRECONDITION_REQUIRED && executor != null) {
                    executor.post(() -> retry(context));
                } else {
                    finish();
                }
            }

            private void retry(Context retryContext) {
                // The retry always allows user cancel and, like the first attempt, passes null for
                // the device secret.
                AuthHelper.revokeCredentials(retryContext, AuthConfig.create(retryContext),
                        getUserData(refreshTokenKey), null, this, Boolean.TRUE);
            }

            private void finish() {
                // Unlike RevokeHandler, this keeps the account in AccountManager. Only the access
                // token is cleared and the account disabled, so isLoggedIn turns false while the
                // refresh token and profile stay stored.
                setAccessToken(null);
                setEnabled(false);
                AccountStore.from(context).cacheAccounts();
                // The executor is optional here, unlike in clearAccount.
                if (executor != null) {
                    executor.flush();
                }
            }
        }

        AuthHelper.revokeCredentials(context, AuthConfig.create(context),
                getUserData(refreshTokenKey), null, new DisableHandler(), allowUserCancel);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Guids are compared by reading them from AccountManager, so two instances whose accounts
        // both lack a guid compare equal. Requiring the exact class means a subclass instance
        // never equals this one.
        if (obj == null || obj.getClass() != this.getClass()) return false;
        return TextUtils.equals(this.getUserData("guid"), ((PhoenixAccount)obj).getUserData("guid"));
    }

    @Override
    public int hashCode() {
        // Matches equals: a null guid hashes to 0 and is logged.
        String guid = getUserData("guid");
        if (guid == null) {
            AnalyticsLogger.getInstance().logEvent("phnx_empty_guid", null);
            return 0;
        }
        return guid.hashCode();
    }

    final void enableAccount(final Context context, final SignInCallback callback) {
        AuthConfig authConfig = AuthConfig.create(context);
        String deviceSecret = getDeviceSecret();
        AuthHelper.exchangeIdToken(context, this, authConfig, deviceSecret, new AuthHelper.TokenCallback() {
            @Override
            public void onSuccess(TokenResponse response) {
                onSignIn(context, response);
                // Needed after onSignIn, because updateSessionValidity(true) does not re-enable
                // the account.
                setEnabled(true);

                AccountStore.from(context).cacheAccounts();
                AnalyticsLogger.getInstance().logEvent("phnx_manage_accounts_toggle_on_account_success", null);
                callback.onSuccess();
            }

            @Override
            public void onError(int error) {
                Map<String, Object> params = ErrorLogger.addErrorInfo(null, error);
                AnalyticsLogger.getInstance().logEvent("phnx_manage_accounts_toggle_on_account_failure", params);
                // -24 is reported as a network error. Every other code becomes a general error.
                if (error == -24) {
                    callback.onError(SignInCallback.ErrorType.NETWORK_ERROR);
                } else {
                    callback.onError(SignInCallback.ErrorType.GENERAL_ERROR);
                }
            }
        });
    }

    @Override
    public final boolean isReauthorizeCleared() {
        // Cleared means the key is absent, which updateSessionValidity(true) achieves by writing
        // null.
        return getUserData(reauthorizeUserKey) == null;
    }

    final boolean hasAccessToken() {
        return getUserData(accessTokenKey) != null;
    }

    static void clearAccount(Context context, String guid, TaskExecutor executor) {
        // The executor must be non-null, since flush is called unconditionally. A null guid skips
        // only the privacy session clear.
        if (guid != null) {
            SessionProvider.getProvider(context).clear(guid);
        }

        AccountStore.from(context).cacheAccounts();
        executor.flush();
    }

    final void disassociatePush(Context context, AccountCallback callback) {
        PushDisassociateTask.Callback pushDisassociateTaskCallback = null;
        // The callback is optional. Without one, null is passed to the task.
        if (callback != null) {
            pushDisassociateTaskCallback = new PushDisassociateTask.Callback() {
                @Override
                public void onSuccess() {
                    callback.onSuccess();
                }

                @Override
                public void onFailure(int errorCode) {
                    callback.onFailure(errorCode);
                }
            };
        }
        PushDisassociateTask pushDisassociateTask = new PushDisassociateTask(pushDisassociateTaskCallback);
        pushDisassociateTask.execute(context, getUserData("username"));
    }

    final TrapResponse getAccountTraps() {
        String trapsStr = getUserData("account_traps");
        // A missing or empty value gives null. Malformed JSON deletes the stored value, so later
        // calls return null without parsing again.
        if (trapsStr == null || trapsStr.isEmpty()) return null;
        try {
            return TrapResponse.parse(trapsStr);
        } catch (JSONException e) {
            setUserData("account_traps", null);
            return null;
        }
    }

    final void refreshIfExpiringSoon(final Context context) {
        // Example: an expiry 600 seconds away is under 900 and triggers a refresh, while 1200
        // seconds away does not. A missing expiry (0) always refreshes. No callback is passed, so
        // the only effect is on stored credentials.
        if (getCredentialsExpiry() - System.currentTimeMillis()/1000 < FIFTEEN_MINUTES_SECONDS) {
            refreshTokens(context, null);
        }
    }

    final void waitForIdentityCredentials(final Context context, long expiryThreshold) {
        // Example: with a threshold of 300, a token expiring in 200 seconds starts an exchange and
        // waits, while one expiring in 400 returns at once. A missing expiry always exchanges.
        final long expiryInSeconds = getIdentityCredentialsExpiry() - System.currentTimeMillis()/1000;
        final ConditionVariable conditionVariable = new ConditionVariable();
        if (expiryInSeconds <= expiryThreshold) {
            exchangeIdentityCredentials(context, new ResultCallback() {
                @Override
                public void onSuccess() {
                    conditionVariable.open();
                }

                @Override
                public void onError(int errorCode) {
                    conditionVariable.open();
                }
            });
            // Blocks the calling thread with no timeout until either callback opens the condition.
            // A callback that runs before block still lets it return, because a ConditionVariable
            // stays open once opened.
            conditionVariable.block();
        }
    }

    private static String toExpiryEpoch(String expiresIn) {
        // Example: at 5000 epoch seconds, expiresIn "900" gives "5900". A null or non-numeric
        // value falls back to 3600 seconds and gives "8600".
        long nowEpochSeconds = System.currentTimeMillis()/1000;
        String expiryEpochString;
        try {
            long expiresInSeconds = Long.parseLong(expiresIn);
            expiryEpochString = String.valueOf(nowEpochSeconds + expiresInSeconds);
        } catch (NumberFormatException e) {
            expiryEpochString = String.valueOf(nowEpochSeconds + 3600);
        }
        return expiryEpochString;
    }

    final void onRefreshSuccess() {
        refreshing.set(false);
        // The refresh time is recorded before callbacks run, so they see the updated value.
        // Callbacks are copied under the lock and invoked outside it.
        setUserData("refresh_time_epoch", String.valueOf(System.currentTimeMillis() / 1000));
        AnalyticsLogger.getInstance().logEvent("phnx_refresh_token_success", null);
        List<ResultCallback> callbacks;
        synchronized (pendingRefreshCallbacks) {
            callbacks = new ArrayList<>(pendingRefreshCallbacks);
            pendingRefreshCallbacks.clear();
        }
        for (ResultCallback cb : callbacks) {
            cb.onSuccess();
        }
    }

    final void onRefreshFailure(int errorCode) {
        refreshing.set(false);
        AnalyticsLogger.getInstance().logEvent("phnx_refresh_token_failure", ErrorLogger.addErrorInfo(null, errorCode));
        // Each queued callback is notified while the lock is held, with deviceError false.
        synchronized (pendingRefreshCallbacks) {
            for (ResultCallback cb : pendingRefreshCallbacks) {
                notifyFailure(errorCode, cb, false);
            }
            pendingRefreshCallbacks.clear();
        }
    }

    final void notifyFailure(int error, ResultCallback callback, boolean deviceError) {
        // -24 and -25 are transient errors that keep the session valid
        if (error != -24 && error != -25) {
            updateSessionValidity(false);
            if (deviceError) {
                setDeviceSessionValid(false);
            }
        }
        callback.onError(error);
    }
}
