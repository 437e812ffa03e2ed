package com.yahoo.mobile.client.android.yvideosdk.manager;

import android.content.Context;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.StreamVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

/**
 * Auto-play manager for a stream of videos (a list of search or feed results): each container
 * gets a {@link StreamVideoPresentation}.
 */
public class StreamAutoPlayManager extends AutoPlayManager<VideoPresentation> {

    public StreamAutoPlayManager(Context context) {
        super(context);
    }

    @Override
    public StreamVideoPresentation createPresentation(FrameLayout container, String experienceName) {
        return new StreamVideoPresentation(getContext(), container, experienceName);
    }
}
