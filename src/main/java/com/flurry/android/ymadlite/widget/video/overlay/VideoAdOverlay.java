package com.flurry.android.ymadlite.widget.video.overlay;

import android.widget.FrameLayout;

/**
 * A view layer drawn over a video ad: it fills the container it is given.
 */
public interface VideoAdOverlay {
    void inflateIn(FrameLayout container);
}
