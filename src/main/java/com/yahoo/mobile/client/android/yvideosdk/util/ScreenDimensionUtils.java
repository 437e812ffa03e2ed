package com.yahoo.mobile.client.android.yvideosdk.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen sizes for choosing the size of requested streams and images.
 */
public final class ScreenDimensionUtils {

    private ScreenDimensionUtils() {
    }

    /** The longer side of the screen in pixels: the widest a video can be shown, in any orientation. */
    public static int getMaxScreenWidth() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }
}
