package com.yahoo.apps.yahooapp.view.video;

import android.view.View;

/**
 * Wraps a play button click listener and forwards clicks to it.
 */
final class PlayButtonClickListener implements View.OnClickListener {

    /**
     * Must be non-null; clicks are forwarded with the same view and nothing else is done.
     */
    final View.OnClickListener delegate;

    @Override
    public final void onClick(View view) {
        this.delegate.onClick(view);
    }

    PlayButtonClickListener(View.OnClickListener onClickListener) {
        this.delegate = onClickListener;
    }
}
