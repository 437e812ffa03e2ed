package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.content.Context;

/**
 * A presentation with no view: it holds a player whose video is not shown, such as the seed of a
 * lightbox that was opened without a presentation to return to.
 */
public class AudioOnlyPresentation extends VideoPresentation {

    public AudioOnlyPresentation(Context context, String experienceName) {
        super(context, experienceName);
    }
}
