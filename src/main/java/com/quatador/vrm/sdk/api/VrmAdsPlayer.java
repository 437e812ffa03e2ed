package com.quatador.vrm.sdk.api;

/** The calls by which the content player reports its playback to the ad SDK. */
public interface VrmAdsPlayer {
    void notifyDurationReceived(long durationMs);

    void notifyViewportSize(int width, int height);

    void notifyPaused();

    void notifyResumed();

    void notifyFinished();

    void notifyError(Error error);

    /** Why the player failed. */
    enum Error {
        PLAYBACK_ERROR,
        CONNECTION_ERROR
    }
}
