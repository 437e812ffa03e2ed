/*
 * Requests a privacy do-not-sell link for the signed-in account and hands the result to a response
 * listener that opens it in a browser tab. The request builder is bound to that listener first.
 * The current account, looked up by the stored account name, is then attached before the request
 * is built and sent.
 */
package com.yahoo.apps.yahooapp.view.profile;

import android.content.Context;
import android.view.View;

import com.quatador.mobile.privacy.GuceAuth;
import com.quatador.mobile.privacy.PrivacyEntryPoints;
import com.quatador.mobile.platform.phoenix.core.CurrentAccount;
import com.quatador.mobile.platform.phoenix.core.Account2;
import com.quatador.mobile.platform.phoenix.core.AccountRepository;
import com.quatador.mobile.platform.phoenix.core.AccountStore;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

final class DataDownloadClickListener implements View.OnClickListener {

  /**
   * Used for the request builder and the account store lookup, and passed on to the response
   * listener.
   */
  final Context context;

  @Override
  public final void onClick(View view) {
    ProfileSettings.Companion companion = ProfileSettings.Companion;
    Context context = this.context;
    DoNotSellResponseListener listener = new DoNotSellResponseListener(context);
    try {
      GuceAuth.AuthRequest.Builder requestBuilder = GuceAuth.AuthRequest.builder(context)
          .setCallback(listener);
      AccountRepository authManager = AccountStore.getInstance(context);
      String currentAccountName = CurrentAccount.get(context);
      // A missing current name is looked up as an empty string instead of null; the account may
      // still come back null, and applyAccount skips a null account.
      Account2 account = authManager.getAccountByUsername(currentAccountName == null ? "" : currentAccountName);

      ProfileSettings.Companion.applyAccount(account, requestBuilder);
      PrivacyEntryPoints.requestDoNotSellLink(requestBuilder.build());
    } catch (Exception e) {
      YCrashManager.logHandledException((Throwable)e);
    }

  }

  DataDownloadClickListener(Context context) {
    this.context = context;
  }
}
