package com.flurry.android.ymadlite.widget.video.manager;

/**
 * Told once a video ad has loaded, with the video's size in pixels.
 */
public interface OnVideoLoadListener {
    void onVideoLoaded(int actualWidth, int actualHeight);
}
