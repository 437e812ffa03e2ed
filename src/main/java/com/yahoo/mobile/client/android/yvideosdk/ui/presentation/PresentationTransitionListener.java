package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.content.Context;

import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.util.ActivityUtil;

/**
 * The default moves of an inline presentation's player: a tap takes it into the lightbox list,
 * zooming in takes it to full screen. Nothing happens while the presentation has no player.
 */
public class PresentationTransitionListener extends PresentationControlListener.ContextBase {

    private final VideoPresentation presentation;

    public PresentationTransitionListener(Context context, VideoPresentation presentation) {
        super(context);
        this.presentation = presentation;
    }

    @Override
    public void onClick() {
        YVideoToolbox player = presentation.getPlayer();
        if (player != null) {
            LightboxListPresentation lightbox = new LightboxListPresentation(ActivityUtil.scanForActivity(getContext()),
                    presentation.isAutoPlay(), presentation.getExperienceName());
            lightbox.setLightboxVideosMode(presentation.getLightboxVideosMode());
            lightbox.push(player);
        }
    }

    @Override
    public void onZoomInRequested() {
        YVideoToolbox player = presentation.getPlayer();
        if (player != null) {
            new FullscreenPresentation(getContext(), presentation.getExperienceName()).push(player);
        }
    }
}
