package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.toolbar;

import android.view.View;

import androidx.mediarouter.app.MediaRouteButton;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.cast.CastManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxToolbar;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

/**
 * The lightbox toolbar's cast button, shown only for a video that may be cast. Its presence also
 * turns casting on for the lightbox list.
 */
public class ChromeCastToolbarIconController implements LightboxToolbar.IconController {

    private final MediaRouteButton button;

    public ChromeCastToolbarIconController(MediaRouteButton button) {
        this.button = button;
    }

    @Override
    public void bind(SapiMediaItem mediaItem, VideoPresentation presentation) {
        boolean castable = mediaItem != null && mediaItem.getIsCastable();
        button.setVisibility(castable ? View.VISIBLE : View.GONE);
        if (castable) {
            CastManager.getInstance().associateCastButton(button);
        }
    }
}
