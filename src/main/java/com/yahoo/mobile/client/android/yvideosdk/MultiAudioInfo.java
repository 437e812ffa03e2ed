package com.yahoo.mobile.client.android.yvideosdk;

import com.dratemex.mobile.client.android.player.MediaTrack;

import java.util.List;

/**
 * The audio tracks saved with a video state, and whether the saved selection is still to be
 * applied to the restored player (it is applied once).
 */
public class MultiAudioInfo {

    private boolean valid;
    private final List<MediaTrack> audioTrackList;

    public MultiAudioInfo(boolean valid, List<MediaTrack> audioTrackList) {
        this.valid = valid;
        this.audioTrackList = audioTrackList;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public List<MediaTrack> getAudioTrackList() {
        return audioTrackList;
    }
}
