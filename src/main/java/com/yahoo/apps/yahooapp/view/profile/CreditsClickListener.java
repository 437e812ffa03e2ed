/*
 * Opens the credits screen with an explicit intent built against the held activity.
 */
package com.yahoo.apps.yahooapp.view.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.yahoo.apps.yahooapp.util.ShareUtils;
import com.yahoo.apps.yahooapp.view.credits.CreditsActivity;

final class CreditsClickListener implements View.OnClickListener {

  final Activity activity;

  @Override
  public final void onClick(View view) {
    ProfileSettings.Companion companion = ProfileSettings.Companion;
    Activity context = this.activity;
    Intent creditsIntent = new Intent((Context)context, CreditsActivity.class);
    // Launching goes through the shared safe-start helper, the same path most of the other profile
    // listeners use, rather than calling startActivity directly.
    ShareUtils.Companion.startActivitySafely(context, creditsIntent);
  }

  CreditsClickListener(Activity activity) {
    this.activity = activity;
  }
}
