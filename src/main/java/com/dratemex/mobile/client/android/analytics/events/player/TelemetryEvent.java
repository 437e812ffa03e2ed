package com.dratemex.mobile.client.android.analytics.events.player;

import com.dratemex.mobile.client.android.analytics.PlayerSession;
import com.dratemex.mobile.client.android.analytics.VideoSession;

/**
 * An event of the player for telemetry. Its type names it; the decorator attaches the player and
 * video sessions it happened in before it is sent.
 */
public abstract class TelemetryEvent {

    private PlayerSession playerSession;
    private VideoSession videoSession;
    private boolean playingAd;

    public abstract String type();

    public PlayerSession getPlayerSession() {
        return playerSession;
    }

    public void setPlayerSession(PlayerSession playerSession) {
        this.playerSession = playerSession;
    }

    public VideoSession getVideoSession() {
        return videoSession;
    }

    public void setVideoSession(VideoSession videoSession) {
        this.videoSession = videoSession;
    }

    public boolean isPlayingAd() {
        return playingAd;
    }

    public void setPlayingAd(boolean playingAd) {
        this.playingAd = playingAd;
    }

    @Override
    public String toString() {
        return type();
    }
}
