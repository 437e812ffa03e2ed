/*
 * Records the option the user taps in a single-choice dialog into a shared mutable int holder, so
 * the save listener can read it later.
 */
package com.yahoo.apps.yahooapp.view.profile;

import android.content.DialogInterface;

import kotlin.jvm.internal.Ref;

final class AutoplayChoiceListener implements DialogInterface.OnClickListener {

  final Ref.IntRef selectedIndex;

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // Only the holder changes here; nothing is stored until the OK button's listener runs.
    selectedIndex.element = which;
  }

  AutoplayChoiceListener(Ref.IntRef selectedIndex) {
    this.selectedIndex = selectedIndex;
  }
}
