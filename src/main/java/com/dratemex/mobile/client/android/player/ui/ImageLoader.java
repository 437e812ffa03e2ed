package com.dratemex.mobile.client.android.player.ui;

import android.graphics.Bitmap;

/**
 * Loads the images the player shows (posters) by URL and hands them to a callback.
 */
public interface ImageLoader {

    /** Starts loading the image at the URL; the callback gets the bitmap or the failure. */
    ImageRequest loadBitmap(String url, Callback listener);

    interface Callback {
        void onLoadingComplete(String imageUri, Bitmap loadedImage);

        void onLoadFailed(Exception e);
    }

    /** A load under way, which its caller may cancel. */
    interface ImageRequest {
        void cancel();
    }
}
