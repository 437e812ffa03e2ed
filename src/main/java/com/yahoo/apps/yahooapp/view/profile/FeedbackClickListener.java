/*
 * Opens the in-app feedback portal from the held activity.
 */
package com.yahoo.apps.yahooapp.view.profile;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

final class FeedbackClickListener implements View.OnClickListener {

  final Activity activity;

  @Override
  public final void onClick(View view) {
    ProfileSettings.Companion companion = ProfileSettings.Companion;
    // A null activity makes the tap a no-op; otherwise any exception the feedback library throws
    // while launching is logged as handled instead of crashing the profile screen.
    if (this.activity != null) {
      Activity context = this.activity;
      try {
        com.uservoice.uservoicesdk.UserVoice.launchUserVoice((Context)context);
      } catch (Exception e) {
        YCrashManager.logHandledException((Throwable)e);
      }
    }
  }

  FeedbackClickListener(Activity activity) {
    this.activity = activity;
  }
}
