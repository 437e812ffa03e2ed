package com.yahoo.mobile.client.android.yvideosdk;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.api.PlaybackTrackerInterface;

import java.util.UUID;

/**
 * The SDK's view metrics for the ad SDK: one id for the app session, and how many players have
 * registered in it.
 */
public final class YPlaybackTracker implements PlaybackTrackerInterface {

    private static final YPlaybackTracker INSTANCE = new YPlaybackTracker();

    private final String sessionId = UUID.randomUUID().toString();
    private int playerCount;

    private YPlaybackTracker() {
    }

    public static YPlaybackTracker getInstance() {
        return INSTANCE;
    }

    /** A player of the SDK was set up in this session. */
    public synchronized void registerInternalIdentifiers() {
        playerCount++;
    }

    public String getSessionId() {
        return sessionId;
    }

    public synchronized int getPlayerCount() {
        return playerCount;
    }

    @Override
    public synchronized String toString() {
        return "YPlaybackTracker{sessionId=" + sessionId + ", players=" + playerCount + "}";
    }
}
