/*
 * Turns changes in the signed-in account into one of four subclass callbacks. checkAccountStatus
 * compares the account manager's current username with lastUsername, the name seen at the previous
 * check. Before every callback except onNoAccount, it passes that name to the account manager's
 * onLogin. onResume runs the check each time the activity comes to the front. onActivityResult
 * first passes a name from a sign-in or refresh result to onLogin and then runs the same check.
 * findCachedViewById keeps a map from view id to view, so repeated lookups skip findViewById.
 */
package com.yahoo.apps.yahooapp.view.base;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.quatador.mobile.platform.phoenix.core.Account2;
import com.quatador.mobile.platform.phoenix.core.CurrentAccount;
import com.yahoo.apps.yahooapp.util.AppUtils;

import java.util.HashMap;

public abstract class BaseLoginActivity extends BaseNavActivity {

  public static final Companion companion = new Companion();
  private HashMap _$_findViewCache3;
  /**
   * Null or empty means no account was seen at the last check; it is set on a first sign-in or a
   * switch and cleared on logout.
   */
  private String lastUsername;

  // Compares the current account with the last known user name and dispatches the matching callback.
  private final void checkAccountStatus() {
    Account2 account = getAccountManager().getCurrentAccount();

    if (account != null) {
      String username = account.getUsername();
      // A present account with a null or empty name fires no callback and leaves lastUsername as
      // it was.
      if (username != null && username.length() != 0) {
        // First name after none: with lastUsername null and username "user1", this calls
        // onLogin("user1") and then onAccountAvailable, and lastUsername becomes "user1".
        if (this.lastUsername == null || this.lastUsername.length() == 0) {
          Log.d("BaseLoginActivity", "---> check account status -- onAccountAvailable");
          getAccountManager().onLogin(username);
          onAccountAvailable();
          this.lastUsername = username;
          return;
        }
        // The comparison is case-sensitive, so "User1" after "user1" counts as a switch.
        if (!kotlin.text.StringsKt.equals(this.lastUsername, username, false)) {
          if (username != null) {
            Log.d("BaseLoginActivity", "---> check account status -- onAccountSwitched");
            getAccountManager().onLogin(username);
            onAccountChanged(username);
          }
          this.lastUsername = username;
          return;
        }
        Log.d("BaseLoginActivity", "---> check account status -- do nothing");
      }
    } else if (this.lastUsername != null && this.lastUsername.length() != 0) {
      // onLogin("") clears the name, and resetting lastUsername lets the next check without an
      // account reach onNoAccount instead.
      Log.d("BaseLoginActivity", "---> check account status -- onAccountLogout");
      getAccountManager().onLogin("");
      onAccountLogout();
      this.lastUsername = null;
    } else {
      // Runs on every check while signed out, so each resume calls it again.
      Log.d("BaseLoginActivity", "---> check account status -- noAccountsAvailable");
      onNoAccount();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    checkAccountStatus();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // 1000 and 1001: login flows returning a user name; 1002: account refresh
    if (requestCode == 1000 || requestCode == 1001) {
      // Only RESULT_OK records the returned name. Every other result code returns with
      // account state untouched.
      if (resultCode != RESULT_OK) {
        if (resultCode != RESULT_CANCELED) {
          if (resultCode != 9001) {
            return;
          }
          return;
        }
        // A cancelled result is the only non-OK result that reaches a callback.
        onAuthDismissed();
        return;
      }
      // A missing intent or a missing extra passes null to onLogin.
      String str = null;
      if (intent != null) {
        str = intent.getStringExtra("username");
      }
      getAccountManager().onLogin(str);
      checkAccountStatus();
    } else if (requestCode == 1002) {
      // The name here comes from CurrentAccount, not from the result intent; "" once that
      // account was signed out.
      getAccountManager().onLogin(getAccountManager().isLoggedIn() ? CurrentAccount.get(this) : "");
      checkAccountStatus();
    }
  }

  protected abstract void onAccountAvailable();

  protected abstract void onAccountChanged(@NonNull String str);

  protected abstract void onAccountLogout();

  protected abstract void onNoAccount();

  /** Called when the user leaves the sign-in flow without signing in. */
  protected void onAuthDismissed() {
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(byte b) {
      this();
    }
  }

  /**
   * A null lookup result is stored but read back as a miss, so an absent view is searched for
   * again on the next call.
   */
  public View findCachedViewById(int i) {
    if (this._$_findViewCache3 == null) {
      this._$_findViewCache3 = new HashMap();
    }
    View view = (View) _$_findViewCache3.get(i);
    if (view == null) {
      view = findViewById(i);
      _$_findViewCache3.put(i, view);
    }
    return view;
  }
}
