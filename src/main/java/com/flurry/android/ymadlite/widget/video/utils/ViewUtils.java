package com.flurry.android.ymadlite.widget.video.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.flurry.android.impl.ads.util.ViewabilityUtil;

public final class ViewUtils {
    private ViewUtils() {
    }

    /** Detaches the view from its parent, if it has one, so it can be added elsewhere. */
    public static void removeViewFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /** The share of the view shown on screen, 0 to 100; -1 when it is not shown. */
    public static int getVisiblePercent(View view) {
        return ViewabilityUtil.getVisiblePercent(view);
    }

    /** True while the view is attached to a window that has input focus. */
    public static boolean hasWindowFocus(View view) {
        return view != null && view.getWindowToken() != null && view.hasWindowFocus();
    }
}
