/*
 * Pairs a full screenshot with a 100x100 thumbnail that ThumbnailUtils crops from its centre, for
 * list display.
 */
package com.yahoo.mobile.client.android.libs.feedback;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

class ScreenshotImage {
    private static final int THUMBNAIL_SIDE_LENGTH = 100;

    Bitmap screenshot;
    Bitmap thumbnail;

    ScreenshotImage(Bitmap image) {
        screenshot = image;
        thumbnail = ThumbnailUtils.extractThumbnail(screenshot,
                THUMBNAIL_SIDE_LENGTH, THUMBNAIL_SIDE_LENGTH);
    }
}
