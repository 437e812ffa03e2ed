/*
 * Opens a single-choice autoplay dialog. The current value is read from shared preferences, and
 * the choice listener updates a shared int holder on each tap. The save listener stores that
 * holder only when OK is pressed, while cancel leaves the stored value as it was.
 */
package com.yahoo.apps.yahooapp.view.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.yahoo.apps.yahooapp.R;

import kotlin.jvm.internal.Ref;

final class AutoplayClickListener implements View.OnClickListener {

  final Activity activity;

  @Override
  public final void onClick(View view) {
    ProfileSettings.Companion companion = ProfileSettings.Companion;
    Activity context = this.activity;
    AlertDialog.Builder builder = new AlertDialog.Builder((Context)context,
        R.style.Theme_AppCompat_Light_Dialog_Alert);
    // Both the choice and save listeners get this same holder, which is how the pick reaches the
    // save step.
    Ref.IntRef selectedIndex = new Ref.IntRef();
    // The stored value doubles as the checked index in the options array and defaults to 1 when
    // the key is absent, so the array order must match the values already saved.
    selectedIndex.element = ProfileSettings.getPrefs().getInt("yapp_video_autoplay", 1);
    builder.setTitle(R.string.yapp_autoplay)
        .setSingleChoiceItems(R.array.yapp_autoplay_options, selectedIndex.element,
        (DialogInterface.OnClickListener)
        (new AutoplayChoiceListener(selectedIndex)))
        .setPositiveButton(R.string.ok, (DialogInterface.OnClickListener)
        (new AutoplaySaveListener(selectedIndex, context)))
        .setNegativeButton(R.string.cancel, (DialogInterface.OnClickListener)NoOpClickListener.instance);
    AlertDialog dialog = builder.create();
    dialog.show();
  }

  AutoplayClickListener(Activity activity) {
    this.activity = activity;
  }
}
