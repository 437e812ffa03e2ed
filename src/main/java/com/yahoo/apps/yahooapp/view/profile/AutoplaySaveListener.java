/*
 * Stores the autoplay option from the shared int holder when the dialog's OK button is pressed,
 * then asks the app utilities to reapply video autoplay.
 */
package com.yahoo.apps.yahooapp.view.profile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.yahoo.apps.yahooapp.util.AppUtils;

import kotlin.jvm.internal.Ref;

final class AutoplaySaveListener implements DialogInterface.OnClickListener {

  final Ref.IntRef selectedIndex;
  final Activity activity;

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    SharedPreferences.Editor editor = ProfileSettings.getPrefs().edit();
    int selected = selectedIndex.element;
    editor.putInt("yapp_video_autoplay", selected);
    // The write comes before reconfiguring; apply() updates the in-memory preferences at once and
    // saves to disk in the background.
    editor.apply();
    AppUtils.Companion.configureVideoAutoplay();
  }

  AutoplaySaveListener(Ref.IntRef selectedIndex, Activity activity) {
    this.selectedIndex = selectedIndex;
    this.activity = activity;
  }
}
