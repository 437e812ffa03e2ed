package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import com.dratemex.mobile.client.android.player.MediaTrack;

/** The transport of a player as its sinks' controls drive it: play, pause, scrub, retry, audio track. */
public interface TransportController {

    boolean play();

    boolean isPlaying();

    boolean willPlayWhenReady();

    boolean pause();

    boolean isPaused();

    long getCurrentPlayTime();

    long getDuration();

    void onScrubStart(long position);

    void onScrubEnd(long position);

    int getErrorCode();

    void retry();

    void updateMediaTrack(MediaTrack track);

    boolean hasLocation();
}
