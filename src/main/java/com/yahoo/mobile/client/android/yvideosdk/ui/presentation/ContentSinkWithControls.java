package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.R;

import com.yahoo.mobile.client.android.yvideosdk.ui.YVideoView;
import com.yahoo.mobile.client.android.yvideosdk.ui.YVideoViewController;

/**
 * The sink of a presentation's content (or its ads) with the SDK's video view and its chrome: the
 * video view layout in the given container, driven by a {@link YVideoViewController}.
 */
public class ContentSinkWithControls extends VideoSinkWithControls<YVideoView, YVideoViewController> {

    public ContentSinkWithControls(VideoPresentation presentation, FrameLayout parentContainer) {
        this(CONTENT_TYPE_MAIN, presentation, parentContainer);
    }

    protected ContentSinkWithControls(int contentType, VideoPresentation presentation, FrameLayout parentContainer) {
        super(contentType, presentation, parentContainer);
    }

    @Override
    protected YVideoView createView() {
        return (YVideoView) LayoutInflater.from(getContext()).inflate(R.layout.yahoo_videosdk_view_video, null, false);
    }

    @Override
    protected YVideoViewController createController(YVideoView view) {
        return new YVideoViewController(view);
    }
}
