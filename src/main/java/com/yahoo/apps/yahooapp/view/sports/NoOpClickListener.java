/*
 * A click listener that ignores every click, shared through one static instance.
 */
package com.yahoo.apps.yahooapp.view.sports;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
   public static final NoOpClickListener instance = new NoOpClickListener();

   @Override
   public final void onClick(View v) {
   }
}
