/*
 * Inline autoplay manager whose presentations are ErrorOverlayPresentation instances, each given
 * the thumbnail URL passed to the constructor. The presentations show the full-screen, captions
 * and mute controls. A zoom-in request runs the default click transition, and a plain tap does
 * nothing. Every new presentation starts muted. On each resume the network preference for autoplay
 * is read from VideoPreferences, defaulting to 1, before the base class resumes.
 */
package com.yahoo.apps.yahooapp.video;

import android.content.Context;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.manager.InlineAutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.PresentationTransitionListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

public final class InlineAutoPlayManagerImpl extends InlineAutoPlayManager {

    private final String thumbnailUrl;

    public InlineAutoPlayManagerImpl(Context context, String thumbnailUrl) {
        super(context);
        this.thumbnailUrl = thumbnailUrl;
        // Autoplay is turned on for every instance and is not read from preferences.
        setAutoplayEnabled(true);
    }

    @Override
    public void configurePresentation(InlineVideoPresentation videoPresentation) {
        final InlineVideoPresentation preso = (InlineVideoPresentation) videoPresentation;
        // The base configuration runs first, so the control options set below are applied after
        // it.
        super.configurePresentation(preso);
        preso.setPlayerControlOptions(YVideoPlayerControlOptions.builder()
                .withFullScreenToggleVisible(true)
                .withClosedCaptionsButtonVisible(true)
                .withMuteIconVisible(true)
                .build());
    }

    @Override
    public InlineVideoPresentation createPresentation(FrameLayout container, String todayStreamUuid) {
        InlineVideoPresentation inlineVideoPresentation = new ErrorOverlayPresentation(
                getContext(), container, todayStreamUuid, thumbnailUrl);

        inlineVideoPresentation.setPresentationControlListener(
                new PresentationTransitionListener(getContext(), inlineVideoPresentation) {
                    @Override
                    public void onZoomInRequested() {
                        // Routes zoom-in through the listener's default click handling, so only a
                        // zoom-in request starts the transition.
                        super.onClick();
                    }

                    @Override
                    public void onClick() {
                        // disables the default click behavior
                    }

                }
        );

        // Muting is applied per presentation at creation, whatever state earlier presentations
        // were in.
        inlineVideoPresentation.getMainSink().setMuted(true);

        return inlineVideoPresentation;
    }

    @Override
    public void onResume() {
        // The preference is read before super.onResume so that resumed autoplay uses the current
        // value; 1 is used when the key is absent.
        setAutoplayNetworkPreference(VideoPreferences.getPreferences().getInt("yapp_video_autoplay", 1));
        super.onResume();
    }
}
