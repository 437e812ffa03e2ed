package com.yahoo.mobile.client.android.yvideosdk.callback;

/**
 * Told each time the player renders a frame.
 */
public interface YFrameListener {

    void onFrame();
}
