package com.dratemex.mobile.client.android.player.listeners;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.VDMSPlayerImpl;

/**
 * Adds up how long the player's content was actually watched: each play-time tick adds the time
 * played since the previous one, while seeks, item changes and rewinds add nothing.
 */
public class WatchDurationListener implements PlaybackPlayTimeChangedListener {

    /** A step larger than two clock ticks is a jump (seek or new item), not playback. */
    private static final long MAX_PLAYED_STEP_MS = 2 * VDMSPlayerImpl.PLAYBACK_CLOCK_TICK_INTERVAL_IN_MILLIS;

    private final VDMSPlayer player;
    private long lastPositionMs = -1;
    private long durationWatchedMs;

    public WatchDurationListener(VDMSPlayer player) {
        this.player = player;
    }

    @Override
    public void onPlayTimeChanged(long currentPositionMs, long durationMs) {
        // Time spent in ads is not time watched.
        if (player.isPlayingAd()) {
            lastPositionMs = -1;
            return;
        }
        long stepMs = currentPositionMs - lastPositionMs;
        if (lastPositionMs >= 0 && stepMs > 0 && stepMs <= MAX_PLAYED_STEP_MS) {
            durationWatchedMs += stepMs;
        }
        lastPositionMs = currentPositionMs;
    }

    public long getDurationWatchedMs() {
        return durationWatchedMs;
    }
}
