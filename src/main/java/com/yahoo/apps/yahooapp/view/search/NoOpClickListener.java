/*
 * Click listener whose onClick does nothing, shared as one instance to detach row taps.
 */
package com.yahoo.apps.yahooapp.view.search;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    NoOpClickListener() {
    }

    @Override
    public final void onClick(View view) {
    }
}
