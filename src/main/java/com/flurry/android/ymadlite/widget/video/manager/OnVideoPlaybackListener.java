package com.flurry.android.ymadlite.widget.video.manager;

/**
 * Told the playback position of a video ad as it plays, both in milliseconds.
 */
public interface OnVideoPlaybackListener {
    void onVideoPlayback(long currentPosition, long duration);
}
