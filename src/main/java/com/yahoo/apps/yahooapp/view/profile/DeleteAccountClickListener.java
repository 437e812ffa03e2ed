/*
 * Starts the privacy dashboard flow for the current account, with a progress indicator that the
 * response listener hides later. It builds an auth request bound to that listener and adds the
 * account manager's email as a login hint when the email is non-empty. It then attaches the
 * current account and its id and sends the request.
 */
package com.yahoo.apps.yahooapp.view.profile;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.quatador.mobile.privacy.GuceAuth;
import com.quatador.mobile.privacy.PrivacyEntryPoints;
import com.quatador.mobile.platform.phoenix.core.CurrentAccount;
import com.quatador.mobile.platform.phoenix.core.Account2;
import com.quatador.mobile.platform.phoenix.core.AccountRepository;
import com.quatador.mobile.platform.phoenix.core.AccountStore;
import com.yahoo.apps.yahooapp.account.YahooAccountManager;

final class DeleteAccountClickListener implements View.OnClickListener {

  final Activity activity;
  final YahooAccountManager accountManager;
  final ProfileActivity.ProfileListener listener;

  @Override
  public final void onClick(View view) {
    ProfileSettings.Companion companion = ProfileSettings.Companion;
    Activity context = this.activity;
    YahooAccountManager mgr = this.accountManager;
    ProfileActivity.ProfileListener listener = this.listener;
    // Progress shown here is hidden by DeleteAccountResponseListener on both response and failure,
    // not by this method.
    listener.showProgress();
    DeleteAccountResponseListener responseListener =
        new DeleteAccountResponseListener(context, listener);

    // The account is looked up by the stored current name, falling back to an empty string when
    // none is set.
    AccountRepository authManager = AccountStore.getInstance((Context)context);
    String currentAccountName = CurrentAccount.get((Context)context);
    Account2 account = authManager.getAccountByUsername(currentAccountName == null ? "" : currentAccountName);

    String email = mgr.getEmail();

    GuceAuth.AuthRequest.Builder requestBuilder = GuceAuth.AuthRequest
        .builder((Context)context)
        .setCallback(responseListener);
    // An empty email adds no hint, so the request is sent without one.
    if (email.length() > 0) {
      requestBuilder.setLoginHint(email);
    }

    // applyAccount sets the user and, when the guid is not blank, the state; a null account leaves
    // the builder with only the callback and the optional hint.
    ProfileSettings.Companion.applyAccount(account, requestBuilder);
    PrivacyEntryPoints.requestDashboard(requestBuilder.build());
  }

  DeleteAccountClickListener(Activity activity, YahooAccountManager accountManager,
      ProfileActivity.ProfileListener listener) {
    this.activity = activity;
    this.accountManager = accountManager;
    this.listener = listener;
  }
}
