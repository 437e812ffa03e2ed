package com.flurry.android.ymadlite.widget.video.manager;

/**
 * Takes over a click on the video from the manager's own handling (full screen or ad click).
 */
public interface OnVideoClickListener {
    void onClick();
}
