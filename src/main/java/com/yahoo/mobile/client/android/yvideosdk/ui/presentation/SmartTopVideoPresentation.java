package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The inline presentation of the video at the top of a stream, played in the container of the
 * stream's header.
 */
public class SmartTopVideoPresentation extends InlineVideoPresentation {

    public SmartTopVideoPresentation(Context context, FrameLayout container, String experienceName) {
        super(context, container, experienceName);
    }
}
