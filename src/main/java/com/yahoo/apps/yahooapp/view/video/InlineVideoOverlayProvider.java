/*
 * Supplies the video SDK with overlays for an inline player, each built on the presentation's
 * overlay playback interface. The pre-play overlay is created once and is also returned for the
 * paused state. Its play button listener is wrapped in a PlayButtonClickListener that forwards
 * each click.
 */
package com.yahoo.apps.yahooapp.view.video;

import android.view.View;

import com.yahoo.mobile.client.android.yvideosdk.ui.DefaultCompletedVideoOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.DefaultErrorVideoOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.DefaultPreVideoOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.YCustomOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.YOverlayProvider;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation;

import kotlin.jvm.internal.Intrinsics;

public final class InlineVideoOverlayProvider implements YOverlayProvider {
    private final DefaultPreVideoOverlay preVideoOverlay;
    private final InlineVideoPresentation presentation;

    public InlineVideoOverlayProvider(InlineVideoPresentation inlineVideoPresentation) {
        Intrinsics.checkParameterIsNotNull(inlineVideoPresentation, "presentation");
        this.presentation = inlineVideoPresentation;
        // The override means each request for the play listener returns a fresh wrapper around the
        // default listener from the superclass.
        this.preVideoOverlay = new DefaultPreVideoOverlay(this.presentation.getOverlayPlaybackInterface()) {
            @Override
            public final View.OnClickListener getPlayButtonClickListener() {
                View.OnClickListener playButtonClickListener = super.getPlayButtonClickListener();
                Intrinsics.checkExpressionValueIsNotNull(playButtonClickListener, "super.getPlayButtonClickListener()");
                return new PlayButtonClickListener(playButtonClickListener);
            }
        };
    }

    @Override
    public final YCustomOverlay getCustomPreVideoOverlay() {
        return this.preVideoOverlay;
    }

    /**
     * Returns the same object as the pre-play getter.
     */
    @Override
    public final YCustomOverlay getCustomPausedVideoOverlay() {
        return this.preVideoOverlay;
    }

    @Override
    public final YCustomOverlay getCustomCompletedVideoOverlay() {
        // Completed and error overlays are new instances on each call, unlike the shared pre-play
        // overlay.
        return new DefaultCompletedVideoOverlay(this.presentation.getOverlayPlaybackInterface());
    }

    @Override
    public final YCustomOverlay getCustomErrorVideoOverlay() {
        return new DefaultErrorVideoOverlay(this.presentation.getOverlayPlaybackInterface());
    }
}
