/*
 * Drops repeated clicks on the same view. onClick records the time of every click for each view,
 * and it calls onDebouncedClick only when more than 500 ms have passed since that view's previous
 * click.
 */
package com.yahoo.canvass.stream.ui.view.listeners;

import android.os.SystemClock;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class DebouncedClickListener implements View.OnClickListener {
    /**
     * Weak keys let a view be garbage-collected when nothing else refers to it.
     */
    private final Map<View, Long> lastClickTimes = new WeakHashMap();
    private final long intervalMillis = 500;

    private DebouncedClickListener() {
    }

    // Constructor used by subclasses; the argument is ignored.
    public DebouncedClickListener(byte marker) {
        this();
    }

    @Override
    public void onClick(View clickedView) {
        Intrinsics.checkParameterIsNotNull(clickedView, "clickedView");
        Long previousClickTime = lastClickTimes.get(clickedView);
        long now = SystemClock.uptimeMillis();
        lastClickTimes.put(clickedView, now);
        // The new time is stored before this check, so a dropped click also restarts the window.
        // With clicks at 1000, 1300 and 1700 ms, only the one at 1000 fires.
        if (previousClickTime == null || Math.abs(now - previousClickTime) > intervalMillis) {
            onDebouncedClick(clickedView);
        }
    }

    public abstract void onDebouncedClick(View clickedView);
}
