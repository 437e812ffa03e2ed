package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The inline presentation of one video of a stream (a list of results), played in the
 * container of its row.
 */
public class StreamVideoPresentation extends InlineVideoPresentation {

    public StreamVideoPresentation(Context context, FrameLayout container, String experienceName) {
        super(context, container, experienceName);
    }
}
