package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import android.view.View;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import java.util.List;

/**
 * The lightbox's toolbar: its icons (pop-out, cast, the app's own) follow the video in view, and
 * it sits above the list of a vertical lightbox or over the video of a horizontal one.
 */
public class LightboxToolbar {

    /** One toolbar icon, updated for each video that comes into view. */
    public interface IconController {
        void bind(SapiMediaItem mediaItem, VideoPresentation presentation);
    }

    private final List<IconController> controllers;

    public LightboxToolbar(List<IconController> controllers) {
        this.controllers = controllers;
    }

    public void bind(SapiMediaItem mediaItem, VideoPresentation presentation) {
        for (IconController controller : controllers) {
            controller.bind(mediaItem, presentation);
        }
    }

    /**
     * A vertical list starts below the toolbar; a horizontal one fills the screen under it. Runs
     * once the toolbar is laid out, when its height is known.
     */
    public void updateToolbarOrientation(final View toolbar, final View listParent, final boolean horizontal) {
        if (toolbar == null || listParent == null) {
            return;
        }
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                listParent.setPadding(listParent.getPaddingLeft(), horizontal ? 0 : toolbar.getHeight(),
                        listParent.getPaddingRight(), listParent.getPaddingBottom());
            }
        });
    }
}
