/*
 * Adds two pieces to the SDK's inline video presentation: a custom error overlay and a sink that
 * filters play states. The overlay provider registered in the constructor builds a
 * RegionErrorOverlay from a DelegatingPlaybackInterface and the thumbnail URL. The presentation's
 * own sink is a PlayStateFilterSink. DelegatingPlaybackInterface is an inner class, so each call
 * reaches this presentation's current overlay playback interface and player. Besides forwarding,
 * it exposes the video's status message, which RegionErrorOverlay reads to detect region errors.
 */
package com.yahoo.apps.yahooapp.video;

import android.content.Context;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.interfaces.PlaybackInterface;
import com.yahoo.mobile.client.android.yvideosdk.ui.YCustomOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.YExtendedOverlayProvider;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoSink;

public final class ErrorOverlayPresentation extends InlineVideoPresentation {

    public ErrorOverlayPresentation(Context context, FrameLayout container, String videoId, final String thumbnailUrl) {
        super(context, container, videoId);

        // The provider is installed at construction and builds a new overlay on each request.
        // thumbnailUrl is final so the anonymous class can capture it.
        provideExtendedOverlays(new YExtendedOverlayProvider() {
            @Override
            public YCustomOverlay getCustomErrorVideoOverlay() {
                return new RegionErrorOverlay(new DelegatingPlaybackInterface(), thumbnailUrl);
            }
        });
    }

    @Override
    public VideoSink createSink(FrameLayout containerFrameLayout) {
        // Binds the sink to this presentation, so each play state change on it first passes
        // through the filter.
        return new PlayStateFilterSink(this, containerFrameLayout);
    }

    /**
     * Non-static, so every call can resolve its target through the enclosing presentation.
     */
    public final class DelegatingPlaybackInterface implements PlaybackInterface {

        @Override
        public boolean play() {
            // The target is looked up on each call and not cached, so calls always go to whatever
            // overlay interface the presentation currently holds.
            return getOverlayPlaybackInterface().play();
        }

        @Override
        public String getFatalErrorStatusCode() {
            return getOverlayPlaybackInterface().getFatalErrorStatusCode();
        }

        @Override
        public boolean pause() {
            return getOverlayPlaybackInterface().pause();
        }

        @Override
        public void retry() {
            getOverlayPlaybackInterface().retry();
        }

        @Override
        public boolean hasLocation() {
            return getOverlayPlaybackInterface().hasLocation();
        }

        /**
         * Walks player, then video info, then video, and returns null as soon as any of them is
         * missing.
         */
        public String getStatusMessage() {
            YVideoToolbox player = getPlayer();
            if (player != null) {
                YVideoInfo videoInfo = player.getVideoInfo();
                if (videoInfo != null) {
                    YVideo yVideo = videoInfo.getYVideo();
                    if (yVideo != null) {
                        return yVideo.getStatusMessage();
                    }
                }
            }

            return null;
        }
    }
}
