/*
 * Starts the topics management screen for a result from the held activity, passing true as the
 * launcher's flag; the activity's result handling deals with what comes back.
 */
package com.yahoo.apps.yahooapp.view.profile;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsManagementActivity;

final class TopicsClickListener implements View.OnClickListener {

  final Activity activity;

  @Override
  public final void onClick(View view) {
    TopicsManagementActivity.Launcher.startForResult((Context)this.activity, true);
  }

  TopicsClickListener(Activity activity) {
    this.activity = activity;
  }
}
