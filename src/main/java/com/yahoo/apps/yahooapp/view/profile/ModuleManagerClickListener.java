/*
 * Opens the module manager screen through its sidebar entry point, passing the held activity and a
 * null second argument.
 */
package com.yahoo.apps.yahooapp.view.profile;

import android.app.Activity;
import android.view.View;

import com.yahoo.apps.yahooapp.view.reorder.ModuleManagerActivity;

final class ModuleManagerClickListener implements View.OnClickListener {

  final Activity activity;

  @Override
  public final void onClick(View view) {
    ModuleManagerActivity.Launcher.launchFromSidebar(this.activity, null);
  }

  ModuleManagerClickListener(Activity activity) {
    this.activity = activity;
  }
}
