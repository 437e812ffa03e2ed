/*
 * Opens the account info screen for the current account with request code 108, so the held
 * activity can get a result back. A progress indicator is shown around the attempt. With no
 * current account or an empty username, nothing is started.
 */
package com.yahoo.apps.yahooapp.view.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.quatador.mobile.platform.phoenix.core.Account2;
import com.quatador.mobile.platform.phoenix.core.IntentBuilders;
import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.util.ShareUtils;

final class SignOutClickListener implements View.OnClickListener {

  final Activity activity;
  final YahooAccountManager accountManager;
  final ProfileActivity.ProfileListener listener;

  @Override
  public final void onClick(View view) {
    ProfileSettings.Companion companion = ProfileSettings.Companion;
    Activity context = this.activity;
    YahooAccountManager mgr = this.accountManager;
    ProfileActivity.ProfileListener listener = this.listener;
    listener.showProgress();
    Account2 account = mgr.getCurrentAccount();
    // A null account gives a null name, which TextUtils.isEmpty treats like an empty one, so both
    // cases skip the launch.
    String accountName = account != null ? account.getUsername() : null;
    if (!TextUtils.isEmpty((CharSequence)accountName)) {
      Intent signoutIntent;
      if (accountName != null) {
        signoutIntent = (new IntentBuilders.AccountInfoIntentBuilder(accountName).buildAccountInfoIntent((Context)context));
      } else {
        signoutIntent = null;
      }

      if (signoutIntent == null) {
        ShareUtils.Companion.startActivitySafely(context, signoutIntent);
      } else {
        // Started for a result, so the activity's result handling gets code 108 when the screen
        // closes.
        ShareUtils.Companion.startActivityForResultSafely(context, signoutIntent, 108);
      }
    }

    // Hidden on every path, including when no screen was started, and right after the start
    // request rather than when the screen returns.
    listener.hideProgress();
  }

  SignOutClickListener(Activity activity, YahooAccountManager accountManager,
      ProfileActivity.ProfileListener listener) {
    this.activity = activity;
    this.accountManager = accountManager;
    this.listener = listener;
  }
}
