package com.yahoo.mobile.client.android.yvideosdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Window helpers of the SDK: the player UI's helpers plus the visible area of an activity's content.
 */
public class WindowUtils extends com.dratemex.mobile.client.android.player.ui.widget.WindowUtils {

    /**
     * Fills rect with the visible part of the activity's content view in the window's coordinates.
     * Without a content view, rect is left as passed.
     */
    public static void getContentGlobalVisibleRect(final Activity activity, final Rect rect) {
        final View contentView = activity.findViewById(android.R.id.content);
        if (contentView != null) {
            contentView.getGlobalVisibleRect(rect);
        }
    }
}
