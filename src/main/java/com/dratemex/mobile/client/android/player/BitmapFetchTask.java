package com.dratemex.mobile.client.android.player;

import android.graphics.Bitmap;

/**
 * Fetching a still of the current video frame from the playback surface.
 */
public final class BitmapFetchTask {

    private BitmapFetchTask() {}

    public interface Listener {
        /** The frame, or null when none could be captured. */
        void onBitmapAvailable(Bitmap bitmap);
    }
}
