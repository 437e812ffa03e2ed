package com.yahoo.android.vemodule.player;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.yahoo.android.vemodule.models.VEVideoMetadata;

/**
 * Interface for event listeners
 *
 * Most callbacks have no-op defaults. Only implement the events you need.
 */
public interface PlayerListener {
    /**
     * Called when the player is attached.
     */
    default void onPlayerAttached(VDMSPlayer player) {
    }

    /**
     * Called when the player is detached.
     */
    default void onPlayerDetached() {
    }

    /**
     * Called when an item is selected for playing.
     *
     * @param id video ID of the selected item.
     */
    void onItemSelected(String id);

    /**
     * Called when an item is started playing.
     *
     * @param id video ID of the playing item.
     */
    void onItemStarted(String id);

    /**
     * Called when an item has ended.
     *
     * @param id video ID of the ended item.
     */
    void onItemEnded(String id);

    /**
     * Reports playback progress.
     *
     * @param position             the current position.
     * @param duration             the duration of the current playing video.
     * @param currentPlayingVideo  the current playing video.
     */
    default void onPlaybackProgress(long position, long duration, VEVideoMetadata currentPlayingVideo) {
    }

    /**
     * Called when a fatal error occurs.
     */
    default void onFatalError() {
    }

    /**
     * Called when a playback error occurs.
     */
    default void onPlaybackError(String errorCode, String errorMessage) {
    }
}
