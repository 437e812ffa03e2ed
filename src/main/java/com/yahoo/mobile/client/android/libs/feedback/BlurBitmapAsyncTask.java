/*
 * doInBackground builds a blurred copy and onPostExecute hands it to the listener on the main
 * thread; the source bitmap itself is not changed.
 */
package com.yahoo.mobile.client.android.libs.feedback;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

/** Blurs a screenshot off the main thread: shrunk by 8 and scaled back up with filtering. */
class BlurBitmapAsyncTask extends AsyncTask<Void, Void, Bitmap> {
    private static final int FACTOR = 8;

    private final Bitmap source;
    private final OnScreenshotBlurredListener listener;

    BlurBitmapAsyncTask(Context context, Bitmap source, OnScreenshotBlurredListener listener) {
        this.source = source;
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        if (source == null) {
            return null;
        }
        // Example: a 1080x1920 screenshot shrinks to 135x240 and is stretched back to 1080x1920,
        // the filtering smearing detail; Math.max keeps each side at least 1 pixel for sources
        // under 8 pixels.
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / FACTOR),
                Math.max(1, source.getHeight() / FACTOR), true);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }

    @Override
    protected void onPostExecute(Bitmap blurred) {
        // No callback when there was no source or no listener.
        if (blurred != null && listener != null) {
            listener.onScreenshotBlurred(blurred);
        }
    }
}
