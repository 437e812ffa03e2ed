package com.yahoo.apps.yahooapp.account;

import android.app.Activity;

/**
 * Callbacks for account login state changes.
 */

public interface AccountCallback {
    /**
     * Callback when logged in
     */
    void onLogin();

    /**
     * Callback when logged out
     */
    void onLogout();

    /**
     * Activity used for login
     *
     * @param activity activity used for login.
     */
    void onLoginActivity(Activity activity);
}
