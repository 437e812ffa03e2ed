package com.flurry.android.ymadlite.widget.video.overlay;

/**
 * The overlays a video ad shows; the pre-play overlay covers the player until playback starts,
 * the others show while it is paused, once it completed and on an error.
 */
public class VideoOverlayProvider implements Cloneable {
    private VideoAdOverlay prePlayOverlay;
    private VideoAdOverlay pauseOverlay;
    private VideoAdOverlay postPlayOverlay;
    private VideoAdOverlay errorOverlay;

    public VideoOverlayProvider setPrePlayOverlay(VideoAdOverlay overlay) {
        prePlayOverlay = overlay;
        return this;
    }

    public VideoAdOverlay getPrePlayOverlay() {
        return prePlayOverlay;
    }

    public VideoAdOverlay getPauseOverlay() {
        return pauseOverlay;
    }

    public VideoAdOverlay getPostPlayOverlay() {
        return postPlayOverlay;
    }

    public VideoAdOverlay getErrorOverlay() {
        return errorOverlay;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
