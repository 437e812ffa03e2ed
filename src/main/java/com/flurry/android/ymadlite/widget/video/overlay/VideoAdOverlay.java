package com.flurry.android.ymadlite.widget.video.overlay;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A view layer drawn over a video ad: it fills the container it is given.
 */
public abstract class VideoAdOverlay {
    private View view;

    public abstract void inflateIn(FrameLayout container);

    /** Builds the overlay's view: a container the overlay fills. */
    public void inflate(Context context) {
        FrameLayout container = new FrameLayout(context);
        inflateIn(container);
        view = container;
    }

    /** The view built by inflate; null before. */
    public View getView() {
        return view;
    }
}
