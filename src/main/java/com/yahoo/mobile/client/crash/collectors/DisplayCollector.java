/*
 * Writes the display metrics of the context's resources as key=value lines: pixel width and
 * height, density scale, density in dpi, and the physical x and y dpi.
 */
package com.yahoo.mobile.client.crash.collectors;

import android.content.Context;
import android.util.DisplayMetrics;

/** Size and density of the default display. */
public final class DisplayCollector {
    private DisplayCollector() {
    }

    public static String collectDisplayDetails(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return "width=" + metrics.widthPixels + "\nheight=" + metrics.heightPixels
                + "\ndensity=" + metrics.density + "\ndensityDpi=" + metrics.densityDpi
                + "\nxdpi=" + metrics.xdpi + "\nydpi=" + metrics.ydpi + "\n";
    }
}
