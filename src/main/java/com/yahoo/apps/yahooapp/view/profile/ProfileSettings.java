/*
 * Holds the shared preferences and app config that the profile listeners read, plus a helper that
 * attaches an account to a privacy request builder. Both values are fetched once from the
 * component holder when the class is first loaded. The component must therefore be ready before
 * any listener touches this class.
 */
package com.yahoo.apps.yahooapp.view.profile;

import android.content.SharedPreferences;

import com.quatador.mobile.privacy.GuceAuth;
import com.quatador.mobile.platform.phoenix.core.Account2;
import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.util.AppConfig;

import kotlin.text.StringsKt;

@SuppressWarnings("WeakerAccess")
public final class ProfileSettings {

  public static final Companion Companion = new Companion();
  private static final SharedPreferences prefs;
  private static final AppConfig config;

  static {
    // Read only in the static initializer, so a later replacement of the component's preferences
    // or config is not seen here.
    prefs = ComponentHolder.Companion.getComponent().getSharedPreferences();
    config = ComponentHolder.Companion.getComponent().getAppConfig();
  }

  public static final SharedPreferences getPrefs() {
    return prefs;
  }

  public static final AppConfig getConfig() {
    return config;
  }

  public static final class Companion {

    private Companion() {}

    /**
     * Sets the user on the builder and, when the account's guid is present and not blank, also
     * sets it as the request state; a null account leaves the builder unchanged. Example: for a
     * guid of " ", isBlank is true, so only setUser runs.
     */
    public static void applyAccount(Account2 account, GuceAuth.AuthRequest.Builder requestBuilder) {
      if (account != null) {
        requestBuilder.setUser(account);
        CharSequence user = account.getGuid();
        // Only pass the value on when it is neither null nor blank
        if (user != null && !StringsKt.isBlank(user)) {
          String userName = account.getGuid();
          requestBuilder.setState(userName == null ? "" : userName);
        }
      }
    }
  }
}
