/*
 * Reads the current resource configuration to tell portrait orientation and tablet-sized screens.
 */
package com.mellabex.arsdk.state;

import android.content.Context;
import android.content.res.Resources;

public final class OrientationUtils {
    public static final OrientationUtils INSTANCE = new OrientationUtils();

    private OrientationUtils() {
    }

    public static boolean isPortrait(Context context) {
        Resources resources = context.getResources();
        // 1 is Configuration.ORIENTATION_PORTRAIT; landscape and undefined both give false.
        return resources.getConfiguration().orientation == 1;
    }

    public static boolean isTablet(Context context) {
        Resources resources = context.getResources();
        // A tablet here is a smallest width of at least 600 dp, the same in either orientation.
        return resources.getConfiguration().smallestScreenWidthDp >= 600;
    }
}
