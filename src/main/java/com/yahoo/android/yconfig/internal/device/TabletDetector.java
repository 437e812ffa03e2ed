package com.yahoo.android.yconfig.internal.device;

import android.content.Context;
import android.content.res.Configuration;

/** A device counts as a tablet when its screen is of the large size class or bigger. */
public final class TabletDetector {
    private TabletDetector() {
    }

    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
