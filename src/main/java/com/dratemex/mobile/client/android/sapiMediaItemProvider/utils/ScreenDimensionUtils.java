package com.dratemex.mobile.client.android.sapiMediaItemProvider.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The device screen's size in pixels, and the heights a video takes at the screen's width.
 */
public class ScreenDimensionUtils {
    private static final float ASPECT_RATIO_16_9 = 16f / 9f;
    private static final float ASPECT_RATIO_9_16 = 9f / 16f;

    private static DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getDeviceScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getDeviceScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    /** The longer side of the screen, whichever way the device is held. */
    public static int getMaxScreenWidth() {
        return Math.max(getDeviceScreenWidth(), getDeviceScreenHeight());
    }

    /** The height of a 16:9 video as wide as the screen. */
    public static int getDeviceScreenHeightWithAspectRatio() {
        return Math.round(getDeviceScreenWidth() / ASPECT_RATIO_16_9);
    }

    /** The height of a 9:16 video as wide as the screen. */
    public static int getDeviceScreenHeightWithAspectRatioForVerticalVideo() {
        return Math.round(getDeviceScreenWidth() / ASPECT_RATIO_9_16);
    }

    /** The height of a video of the given width / height ratio as wide as the screen. */
    public static int getDeviceScreenHeightIfAspectRatioIsPresent(float aspectRatio) {
        return Math.round(getDeviceScreenWidth() / aspectRatio);
    }
}
