/*
 * Reads whole-device metrics from the system resources, not the size of an app window.
 */
package com.flurry.android.impl.ads.core.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Sizes of the device's screen, from the system display metrics.
 */
public final class DeviceScreenUtil {
    private DeviceScreenUtil() {
    }

    public static int dpToPx(int dp) {
        // Rounded to the nearest pixel. With density 2.75, 10 dp gives 27.5, which rounds to 28
        // px.
        return Math.round(dp * metrics().density);
    }

    public static int getWidthPx() {
        return metrics().widthPixels;
    }

    public static int getHeightPx() {
        return metrics().heightPixels;
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }
}
