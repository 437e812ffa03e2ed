package com.yahoo.android.vemodule.player;

import com.yahoo.android.vemodule.models.VEAlert;
import com.yahoo.android.vemodule.models.VEVideoMetadata;

import java.util.List;
import java.util.Map;

/**
 * Interface for controlling playback, such as play or skip.
 */
public interface PlayerController {
    /**
     * Releases this player.
     */
    void release();

    /**
     * Disconnects the sink.
     */
    void disconnectSink();

    /**
     * Returns the video ID of the video currently playing.
     */
    String getCurrentVideoId();

    /**
     * Dismisses a "request for location permissions" alert if present.
     */
    void dismissLocationAlert();

    /**
     * Plays a video with the given video ID.
     *
     * @param videoId     the video ID of the video to play.
     * @param adTargeting video segment titles, or null.
     */
    void playVideo(String videoId, Map<String, String> adTargeting);

    /**
     * Sets a list of videos to the player and plays it.
     *
     * @param videos videos to play.
     */
    void playPlaylist(List<? extends VEVideoMetadata> videos);

    /**
     * Skips to the next video.
     */
    void skipToNext();

    /**
     * Shows an alert.
     */
    void showAlert(VEAlert alert);

    /**
     * Creates a snapshot of the internal player state.
     *
     * @param currentMetadata the currently playing video.
     */
    PlayerState createState(VEVideoMetadata currentMetadata);

    /**
     * Restores the internal player state from the given state object.
     * @param state the state previously generated with {@link #createState}.
     */
    void restoreState(PlayerState state);
}
