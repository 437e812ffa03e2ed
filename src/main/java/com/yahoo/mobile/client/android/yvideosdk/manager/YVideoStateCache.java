package com.yahoo.mobile.client.android.yvideosdk.manager;

import android.util.LruCache;

import com.yahoo.mobile.client.android.yvideosdk.YVideoState;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;

/**
 * Saved player states of an autoplay manager's presentations, by the state's unique id (its
 * playlist's id, else its video's), so a video scrolled back into view resumes where it was. The
 * least recently used states go first once MAX_STATES are held.
 */
public class YVideoStateCache extends LruCache<String, YVideoState> {

    static final int MAX_STATES = 20;

    public YVideoStateCache() {
        super(MAX_STATES);
    }

    /** Saves the player's current state; a player with nothing loaded saves none. */
    public void cacheVideoState(YVideoToolbox player) {
        if (player != null && player.getVideoInfo() != null) {
            setState(player.captureVideoState());
        }
    }

    public void setState(YVideoState state) {
        if (state != null && state.getUniqueId() != null) {
            put(state.getUniqueId(), state);
        }
    }

    public YVideoState getState(YVideoToolbox player) {
        String key = keyFor(player);
        return key == null ? null : get(key);
    }

    public void clearState(YVideoToolbox player) {
        String key = keyFor(player);
        if (key != null) {
            remove(key);
        }
    }

    /** The key the player's state is saved under, as YVideoState.getUniqueId makes it. */
    private static String keyFor(YVideoToolbox player) {
        if (player == null || player.getVideoInfo() == null) {
            return null;
        }
        if (player.getContinuousPlayDelegate() != null) {
            return player.getContinuousPlayDelegate().getVideoPlayList().getPlaylistId();
        }
        return player.getVideoInfo().getVideoId();
    }
}
