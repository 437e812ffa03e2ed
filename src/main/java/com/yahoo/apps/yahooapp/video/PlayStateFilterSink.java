/*
 * A content sink with controls that drops one specific play state change and forwards every other
 * change to the base handling.
 */
package com.yahoo.apps.yahooapp.video;

import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.ContentSinkWithControls;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

// ignores the play state transition from state 2 to state 3.
public final class PlayStateFilterSink extends ContentSinkWithControls {

    public PlayStateFilterSink(VideoPresentation presentation, FrameLayout containerFrameLayout) {
        super(presentation, containerFrameLayout);
    }

    @Override
    public void onPlayStateChanged(int oldState, int newState) {
        // Only the exact pair old 2 and new 3 is dropped; for example, 2 to 4 or 1 to 3 still
        // reaches the base class.
        if (oldState != 2 || newState != 3) {
            super.onPlayStateChanged(oldState, newState);
        }
    }
}
