/*
 * Shows an about dialog when its view is tapped. The held activity serves both as the dialog's
 * context and as the source of the app name used for the title.
 */
package com.yahoo.apps.yahooapp.view.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.yahoo.apps.yahooapp.R;

final class AboutClickListener implements View.OnClickListener {

  final Activity activity;

  @Override
  public final void onClick(View view) {
    ProfileSettings.Companion companion = ProfileSettings.Companion;
    Activity context = this.activity;
    // The message is a fixed label built from literals, so it does not follow any version data the
    // installed package reports.
    new AlertDialog.Builder((Context)context, R.style.ProfileAboutDialog)
        .setTitle((CharSequence)context.getString(R.string.yahoo_app_name))
        .setMessage((CharSequence)(new StringBuilder()
            .append("v4.0.3.0 (")
            .append(Integer.valueOf(657))
            .append(")").toString()))
        .create()
        .show();
  }

  AboutClickListener(Activity activity) {
    this.activity = activity;
  }
}
