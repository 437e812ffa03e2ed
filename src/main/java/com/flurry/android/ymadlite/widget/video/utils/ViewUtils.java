package com.flurry.android.ymadlite.widget.video.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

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
}
