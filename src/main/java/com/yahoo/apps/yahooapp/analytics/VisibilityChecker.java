/*
 * Runnable that walks the listeners registered with VisibilityTracker, calls onBecameVisible for
 * each whose view is fully on screen, then drops that listener from the shared set, so each is
 * notified once.
 */
package com.yahoo.apps.yahooapp.analytics;

import android.graphics.Rect;
import android.view.View;

import com.yahoo.apps.yahooapp.util.InsetsUtil;


import java.lang.ref.WeakReference;
import java.util.Iterator;
import kotlin.jvm.internal.Intrinsics;

final class VisibilityChecker implements Runnable {
    final boolean removeOnVisible;

    @Override
    public final void run() {
        Iterator iterator = VisibilityTracker.getListeners().iterator();

        while (iterator.hasNext()) {
            VisibilityTracker.VisibilityListener listener = (VisibilityTracker.VisibilityListener) iterator.next();
            WeakReference viewRef = listener.getView2();
            // Null references and collected views are skipped but stay registered for later
            // checks.
            if (viewRef == null) {
                continue;
            }

            View view = (View) viewRef.get();
            if (view != null) {
                InsetsUtil.Companion companion = InsetsUtil.COMPANION;
                Intrinsics.checkExpressionValueIsNotNull(view, "view");
                Rect rect = new Rect();
                view.getLocalVisibleRect(rect);
                // fully visible when the visible part covers the whole measured height
                if ((double) rect.height() / view.getMeasuredHeight() * 100.0 >= 100.0) {
                    listener.onBecameVisible();
                    if (removeOnVisible) {
                        // Removing through the iterator lets the loop change the set it is
                        // walking.
                        iterator.remove();
                    }
                }
            }
        }

    }

    VisibilityChecker() {
        this.removeOnVisible = true;
    }
}
