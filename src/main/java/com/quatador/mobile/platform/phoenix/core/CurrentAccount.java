/*
 * Remembers the last signed-in username in the app's private SharedPreferences under "username"
 * and pushes the matching session to the privacy manager and the cookie provider. get and set both
 * lock CurrentAccount.class, so a read never interleaves with an update.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quatador.mobile.privacy.PrivacyManager;
import com.quatador.mobile.privacy.SessionProvider;
import com.yahoo.cookie.CookieProvider;
import com.yahoo.cookie.CookieProviderFactory;

import java.net.HttpCookie;

/**
 * Keep track of recent account and coordinate with Privacy SDK.
 */
public class CurrentAccount {
    /**
     * Created lazily by the first set call and reused afterwards; storeAccount relies on set
     * having assigned it first.
     */
    private static CookieProvider privacySdkAccount;

    private CurrentAccount() {}

    /**
     * @return the most recently authenticated account username, or null if no account has signed in.
     */
    public static @Nullable String get(@NonNull Context context) {
        String username;
        synchronized(CurrentAccount.class) {
            username = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("username", null);
            // A stored name counts only while an account with exactly that username still exists;
            // otherwise null is returned, though the preference itself is kept.
            if (username == null) return null;

            Account2 account = ((AccountStore) AccountStore.getInstance(context)).getAccountByUsernameExact(username);
            if (account == null) return null;
        }
        return username;
    }

    /**
     * Record the most recently authenticated account and propagate the session credentials to
     * Privacy SDK.
     *
     * @param username the most recently authenticated account username, or null to signal logout.
     */
    public static synchronized void set(@NonNull Context context, @Nullable String username) {
        // Propagate current account info to Privacy SDK
        PrivacyManager privacyManager = SessionProvider.getPrivacyManager(context);
        // Null and empty usernames both mean logout. The privacy manager gets a null account, the
        // stored name is removed, and the cookie provider's values are blanked through setGuid or
        // setCookieValues, as usesGuidCookies selects.
        if (TextUtils.isEmpty(username)) {
            privacyManager.setAccount(null);
        } else {
            AccountRepository accountManager = AccountStore.getInstance(context);
            Account2 account = accountManager.getAccountByUsername(username);
            ((AccountStore) accountManager).cacheAccounts();
            privacyManager.setAccount(TrapFetcher.asValidSession(account));
        }

        if (privacySdkAccount == null)
            privacySdkAccount = CookieProviderFactory.getInstance(context);

        if (username == null || username.isEmpty()) {
            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                    .edit()
                    .remove("username")
                    .apply();
            if (AccountsHelper.usesGuidCookies(context)) {
                privacySdkAccount.setGuid("", "");
            } else {
                privacySdkAccount.setCookieValues("", "");
            }
        } else {
            storeAccount(context, username);
        }
    }

    private static void storeAccount(@NonNull Context context, @NonNull String username) {
        PhoenixAccount account = (PhoenixAccount) AccountStore.getInstance(context).getAccountByUsername(username);
        // If the account is not found, nothing is written, so the previously stored username stays
        // in place.
        if (account == null) return;
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .edit()
                .putString("username", username)
                .apply();
        if (AccountsHelper.usesGuidCookies(context)) {
            privacySdkAccount.setGuid(account.getGuid(), account.getDeviceSecret());
            HttpCookie b = null;
            HttpCookie ao = null;
            // The last cookie named B and the last named AO are kept; cookies are refreshed only
            // when both are present.
            for (HttpCookie cookie : account.getCookies()) {
                if (cookie.getName().equals("B")) b = cookie;
                if (cookie.getName().equals("AO")) ao = cookie;
            }
            if (b != null && ao != null) {
                privacySdkAccount.refreshCookies(b, ao, null);
            }
        } else {
            // Without GUID cookies, the provider receives the account's GUID and access token
            // instead.
            privacySdkAccount.setCookieValues(account.getGuid(), account.getAccessToken());
        }
    }
}
