/*
 * Builds the account library's terms intent with request code 101 and starts it from the held
 * activity through the safe-start helper.
 */
package com.yahoo.apps.yahooapp.view.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.quatador.mobile.platform.phoenix.core.TermsIntents;
import com.yahoo.apps.yahooapp.util.ShareUtils;

final class SignInClickListener implements View.OnClickListener {

  final Activity activity;

  @Override
  public final void onClick(View view) {
    ProfileSettings.Companion companion = ProfileSettings.Companion;
    Activity context = this.activity;
    // This code is the only difference from SignUpClickListener, which passes 100.
    Intent signinIntent = (new TermsIntents.TermsIntentBuilder()).buildIntent((Context)context, 101);
    ShareUtils.Companion.startActivitySafely(context, signinIntent);
  }

  SignInClickListener(Activity activity) {
    this.activity = activity;
  }
}
