package com.flurry.android.ymadlite.widget.video.state;

import com.flurry.android.internal.IVideoState;

/**
 * Playback state of a native video ad, kept on its ad unit.
 */
public class VideoState implements IVideoState {
    private boolean playbackStarted;
    private boolean playbackPaused;
    private boolean playbackCompleted;
    private final QuartileHistory quartileHistory = new QuartileHistory();
    // The video player's own snapshot of the session, used to resume it.
    private Object customVideoState;

    public boolean playbackStarted() {
        return playbackStarted;
    }

    public void setPlaybackStarted(boolean started) {
        playbackStarted = started;
    }

    public boolean playbackPaused() {
        return playbackPaused;
    }

    public void setPlaybackPaused(boolean paused) {
        playbackPaused = paused;
    }

    public boolean playbackCompleted() {
        return playbackCompleted;
    }

    public void setPlaybackCompleted(boolean completed) {
        playbackCompleted = completed;
    }

    public QuartileHistory getQuartileHistory() {
        return quartileHistory;
    }

    public Object getCustomVideoState() {
        return customVideoState;
    }

    public void setCustomVideoState(Object state) {
        customVideoState = state;
    }
}
