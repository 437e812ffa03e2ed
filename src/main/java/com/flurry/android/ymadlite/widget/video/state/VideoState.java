package com.flurry.android.ymadlite.widget.video.state;

import com.flurry.android.internal.IVideoState;

/**
 * Playback state of a native video ad, kept on its ad unit.
 */
public class VideoState implements IVideoState {
    private boolean playbackStarted;

    public boolean playbackStarted() {
        return playbackStarted;
    }

    public void setPlaybackStarted(boolean started) {
        playbackStarted = started;
    }
}
