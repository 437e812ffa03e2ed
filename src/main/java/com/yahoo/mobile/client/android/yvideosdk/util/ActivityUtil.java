package com.yahoo.mobile.client.android.yvideosdk.util;

import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * Activity helpers of the SDK: the player UI's helpers plus the mapping from a sensor angle to an
 * activity orientation.
 */
public class ActivityUtil extends com.dratemex.mobile.client.android.player.ui.util.ActivityUtil {

    /** Degrees on either side of an upright or sideways position that still count as that position. */
    private static final int ANGLE_TOLERANCE = 20;

    /**
     * Maps a device rotation angle from {@link OrientationEventListener} (0 = upright, 90 = left side
     * up) to the activity orientation that keeps content upright. Unknown angles and angles between
     * two positions give {@link ActivityInfo#SCREEN_ORIENTATION_UNSPECIFIED}.
     */
    public static int angleToOrientation(int angle) {
        if (angle == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
        if (angle <= ANGLE_TOLERANCE || angle >= 360 - ANGLE_TOLERANCE) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        if (Math.abs(angle - 90) <= ANGLE_TOLERANCE) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }
        if (Math.abs(angle - 180) <= ANGLE_TOLERANCE) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        }
        if (Math.abs(angle - 270) <= ANGLE_TOLERANCE) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }
}
