package com.flurry.android.ymadlite.widget.video.overlay;

/**
 * The overlays a video ad shows; the pre-play overlay covers the player until playback starts.
 */
public class VideoOverlayProvider {
    private VideoAdOverlay prePlayOverlay;

    public VideoOverlayProvider setPrePlayOverlay(VideoAdOverlay overlay) {
        prePlayOverlay = overlay;
        return this;
    }

    public VideoAdOverlay getPrePlayOverlay() {
        return prePlayOverlay;
    }
}
