package com.yahoo.mobile.client.android.yvideosdk;

import com.dratemex.mobile.client.android.player.listeners.VideoEventListenerDispatcher;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoScrubEventListener;

/**
 * A player's seek bar drags: the video holds still while the viewer drags, jumps to where the
 * drag ends and plays on if the viewer had it playing. Registered listeners hear of both ends.
 */
class YVideoScrubEventListenerImpl extends VideoEventListenerDispatcher<YVideoScrubEventListener>
        implements YVideoScrubEventListener {

    private final VideoController videoController;
    private boolean playAfterScrub;

    YVideoScrubEventListenerImpl(VideoController videoController) {
        this.videoController = videoController;
    }

    /** Set by play() and cleared by pause(), so a drag resumes only a video the viewer wanted playing. */
    void setPlayAfterScrub(boolean playAfterScrub) {
        this.playAfterScrub = playAfterScrub;
    }

    @Override
    public void onScrubStart(int playTimeMs) {
        boolean resume = playAfterScrub;
        videoController.pause();
        playAfterScrub = resume;
        for (YVideoScrubEventListener listener : mListeners) {
            listener.onScrubStart(playTimeMs);
        }
    }

    @Override
    public void onScrubEnd(int playTimeMs) {
        videoController.seekTo(playTimeMs);
        if (playAfterScrub) {
            videoController.play();
        }
        for (YVideoScrubEventListener listener : mListeners) {
            listener.onScrubEnd(playTimeMs);
        }
    }
}
