/*
 * Provides one shared dialog listener that does nothing; the autoplay dialog uses it for cancel,
 * so the dialog just closes.
 */
package com.yahoo.apps.yahooapp.view.profile;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

  public static final NoOpClickListener instance;

  @Override
  public final void onClick(DialogInterface dialog, int which) {}

  static {
    NoOpClickListener listener = new NoOpClickListener();
    instance = listener;
  }
}
