package com.flurry.android.impl.ads.util;

import android.content.Context;

public final class ActivityUtil {
    private ActivityUtil() {
    }

    /** A tablet is a device whose smallest screen width is at least 600dp. */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
