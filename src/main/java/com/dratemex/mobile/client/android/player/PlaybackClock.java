package com.dratemex.mobile.client.android.player;

import android.os.SystemClock;

import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener;
import com.dratemex.mobile.client.android.player.util.Clock;

/**
 * Listens to the player's media clock. On each tick while the player plays it reports the play
 * time; while the position stands still in the playing state it reports a stall once, and once
 * the stall lasts longer than the config's stall timeout it reports that too, once per stall.
 */
public class PlaybackClock implements Clock.ClockEventListener {

    private final VDMSPlayer player;
    private PlayerConfig playerConfig;
    private PlaybackPlayTimeChangedListener playbackPlayTimeChangedListener;
    private long lastPositionMs = -1;
    private long stallStartMs = -1;
    private boolean stallTimedOut;

    public PlaybackClock(VDMSPlayer player, PlayerConfig playerConfig) {
        this.player = player;
        this.playerConfig = playerConfig;
    }

    public void setPlaybackPlayTimeChangedListener(PlaybackPlayTimeChangedListener listener) {
        this.playbackPlayTimeChangedListener = listener;
    }

    public void updatePlayerConfig(PlayerConfig playerConfig) {
        this.playerConfig = playerConfig;
    }

    @Override
    public void onTick(String name) {
        if (player == null || playbackPlayTimeChangedListener == null) {
            return;
        }
        VDMSPlayer.EngineState state = player.getEngineState();
        if (state == null || !state.inPlayingState()) {
            resetStall();
            lastPositionMs = -1;
            return;
        }
        long positionMs = player.getCurrentPositionMs();
        if (positionMs != lastPositionMs) {
            resetStall();
            lastPositionMs = positionMs;
            playbackPlayTimeChangedListener.onPlayTimeChanged(positionMs, player.getDurationMs());
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (stallStartMs < 0) {
            stallStartMs = now;
            playbackPlayTimeChangedListener.onStall();
        } else if (!stallTimedOut && playerConfig != null && now - stallStartMs > playerConfig.getVideoStallTimeout()) {
            stallTimedOut = true;
            playbackPlayTimeChangedListener.onStallTimedOut(positionMs, now - stallStartMs, player.getBufferedDurationMs());
        }
    }

    private void resetStall() {
        stallStartMs = -1;
        stallTimedOut = false;
    }
}
