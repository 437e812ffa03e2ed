/*
 * Builds the account library's terms intent with request code 100 and starts it from the held
 * activity through the safe-start helper; SignInClickListener runs the same steps with 101.
 */
package com.yahoo.apps.yahooapp.view.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.quatador.mobile.platform.phoenix.core.TermsIntents;
import com.yahoo.apps.yahooapp.util.ShareUtils;

final class SignUpClickListener implements View.OnClickListener {

  final Activity activity;

  @Override
  public final void onClick(View view) {
    ProfileSettings.Companion companion = ProfileSettings.Companion;
    Activity context = this.activity;
    // A fresh builder is created on each tap, so no state carries over between taps.
    Intent signupIntent = (new TermsIntents.TermsIntentBuilder()).buildIntent((Context)context, 100);
    ShareUtils.Companion.startActivitySafely(context, signupIntent);
  }

  SignUpClickListener(Activity activity) {
    this.activity = activity;
  }
}
