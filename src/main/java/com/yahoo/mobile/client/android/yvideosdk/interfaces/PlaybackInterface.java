package com.yahoo.mobile.client.android.yvideosdk.interfaces;

/**
 * The playback controls an overlay may use: start, pause and retry the video, and read why it failed.
 */
public interface PlaybackInterface {

    /** Starts or resumes playback; false when there is nothing to play. */
    boolean play();

    /** Pauses playback; false when nothing was playing. */
    boolean pause();

    /** Loads the current video again after a fatal error. */
    void retry();

    /** True when the video request carries the device location, or the location lookup has failed. */
    boolean hasLocation();

    /** The status code of the last fatal error, or null while there is none. */
    String getFatalErrorStatusCode();
}
