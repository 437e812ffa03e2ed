package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.toolbar;

import android.view.View;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxToolbar;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

/**
 * The lightbox toolbar's pop-out icon: a tap pops the video of the current row out into a
 * floating window. Its presence also turns pop-out on for the lightbox list.
 */
public class PopOutToolbarIconController implements LightboxToolbar.IconController {

    private final View icon;

    public PopOutToolbarIconController(View icon) {
        this.icon = icon;
    }

    @Override
    public void bind(SapiMediaItem mediaItem, final VideoPresentation presentation) {
        icon.setOnClickListener(v -> {
            if (presentation != null && presentation.getPlayer() != null) {
                YVideoSdk.getInstance().getPopOutManager().push(presentation.getPlayer());
            }
        });
    }
}
