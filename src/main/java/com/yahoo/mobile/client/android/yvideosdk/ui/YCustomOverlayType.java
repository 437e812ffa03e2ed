package com.yahoo.mobile.client.android.yvideosdk.ui;

/**
 * The moments of playback at which a custom overlay can be shown over the video.
 */
public enum YCustomOverlayType {
    PRE_PLAY,
    PAUSED,
    COMPLETED,
    ERROR
}
