/*
 * Runnable that, when run, shows an ExtraCrunchPrompt for the view it was given, using the
 * "extracrunch" key.
 */
package com.yahoo.apps.yahooapp.view.home.techcrunch;

import android.view.View;

import com.yahoo.apps.yahooapp.view.extracrunch.ExtraCrunchPrompt;

final class ExtraCrunchPopupRunnable implements Runnable {

    @Override
    public final void run() {
        new ExtraCrunchPrompt(view, "extracrunch").show();
    }

    ExtraCrunchPopupRunnable(View view) {
        this.view = view;
    }

    final View view;
}
