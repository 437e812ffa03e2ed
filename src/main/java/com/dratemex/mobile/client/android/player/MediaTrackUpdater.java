package com.dratemex.mobile.client.android.player;

/**
 * A player that can be told to play another track (a video quality or an audio language) of its
 * current item.
 */
public interface MediaTrackUpdater {

    void updateWithMediaTrack(MediaTrack mediaTrack);
}
