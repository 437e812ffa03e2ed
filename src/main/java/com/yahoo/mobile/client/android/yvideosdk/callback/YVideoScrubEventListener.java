package com.yahoo.mobile.client.android.yvideosdk.callback;

/** Told when the viewer starts and ends dragging the seek bar, with the position in milliseconds. */
public interface YVideoScrubEventListener {

    void onScrubStart(int playTimeMs);

    void onScrubEnd(int playTimeMs);
}
