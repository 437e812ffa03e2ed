/*
 * Opens the account switcher from the held activity through the account manager. showProgress is
 * called before, and hideProgress as soon as openAccountSwitcher returns.
 */
package com.yahoo.apps.yahooapp.view.profile;

import android.app.Activity;
import android.view.View;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;

final class SwitchAccountClickListener implements View.OnClickListener {

  final ProfileActivity.ProfileListener listener;
  final YahooAccountManager accountManager;
  final Activity activity;

  @Override
  public final void onClick(View view) {
    listener.showProgress();
    accountManager.openAccountSwitcher(this.activity);
    this.listener.hideProgress();
  }

  /**
   * The argument order is listener, manager, activity, which differs from the activity-first order
   * of SignOutClickListener and DeleteAccountClickListener.
   */
  SwitchAccountClickListener(ProfileActivity.ProfileListener listener,
      YahooAccountManager accountManager, Activity activity) {
    this.listener = listener;
    this.accountManager = accountManager;
    this.activity = activity;
  }
}
