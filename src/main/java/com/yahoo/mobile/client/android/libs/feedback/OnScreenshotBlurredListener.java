/*
 * Receives the blurred bitmap once a screenshot has been blurred.
 */
package com.yahoo.mobile.client.android.libs.feedback;

import android.graphics.Bitmap;

interface OnScreenshotBlurredListener {
    void onScreenshotBlurred(Bitmap blurredBitmap);
}
