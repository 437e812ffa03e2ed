package com.flurry.android.common.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts density-independent pixels to pixels of the device's screen.
 */
public final class Dips {
    private Dips() {
    }

    public static int dipsToIntPixels(float dips, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips,
                context.getResources().getDisplayMetrics()));
    }
}
