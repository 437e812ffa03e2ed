package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The presentation of a small floating window over the app: its video plays without chrome, and
 * a tap goes to its control listener.
 */
public abstract class BasePopoutPresentation extends InlineVideoPresentation {

    public BasePopoutPresentation(Context context, FrameLayout container, String experienceName) {
        super(context, container, experienceName);
        setControlsEnabled(false);
        hideControls();
    }
}
