package com.yahoo.mobile.client.android.yvideosdk.ui.pip;

import android.content.Context;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation;

/**
 * The presentation of the lightbox's picture-in-picture window: the video alone, without chrome,
 * since the system draws the window's controls.
 */
public class PipVideoPresentation extends InlineVideoPresentation {

    public PipVideoPresentation(Context context, FrameLayout container, String experienceName) {
        super(context, container, experienceName);
        setControlsEnabled(false);
        hideControls();
    }

    /** The window shows the video now presented; the system window has nothing else to update. */
    public void updateSessionState() {
        hideControls();
    }
}
