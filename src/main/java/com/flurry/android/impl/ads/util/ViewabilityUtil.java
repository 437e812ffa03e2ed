package com.flurry.android.impl.ads.util;

import android.graphics.Rect;
import android.view.View;

public final class ViewabilityUtil {
    private ViewabilityUtil() {
    }

    /**
     * The share of the view's area on screen, 0 to 100; -1 when it can't be read because the
     * view is not shown or has no size.
     */
    public static int getVisiblePercent(View view) {
        if (view == null || !view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return -1;
        }
        Rect visible = new Rect();
        if (!view.getGlobalVisibleRect(visible)) {
            return 0;
        }
        long visibleArea = (long) visible.width() * visible.height();
        long area = (long) view.getWidth() * view.getHeight();
        return (int) (visibleArea * 100 / area);
    }
}
