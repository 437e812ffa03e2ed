/*
 * Starts and stops FPS collection around user scrolls on a RecyclerView. State 1 (dragging) turns
 * collection on once per gesture and re-posts the frame callback. State 0 (idle) turns it off,
 * resets the callback's window and counts one finished session in FpsMonitor. Settling (2) and any
 * other state are ignored. Both transitions act only while reporting is on and logging has not
 * been marked active. The scrolling flag keeps repeated notifications of the same state from
 * acting twice.
 */
package com.yahoo.apps.yahooapp.performance.fps;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class FpsScrollListener extends RecyclerView.OnScrollListener {
    private boolean scrolling;
    private final String eventName;

    public FpsScrollListener(String str) {
        Intrinsics.checkParameterIsNotNull(str, "eventName");
        this.eventName = str;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int i) {
        Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
        switch (i) {
            case 0:
                if (this.scrolling) {
                    this.scrolling = false;
                    if (FpsMonitor.isReporting() && !FpsMonitor.isLoggingActive()) {
                        FpsFrameCallback frameCallback = FpsMonitor.getFrameCallback();
                        if (frameCallback != null) {
                            frameCallback.collecting = false;
                            // Zeroing lastFrameTime and clearing samples makes the next scroll
                            // open a new window instead of scoring across the idle pause.
                            frameCallback.lastFrameTime = 0;
                            frameCallback.frameTimes.clear();
                        }
                        FpsMonitor.setTestCounter(FpsMonitor.getTestCounter() - 1);
                        // For example, after the tenth measured scroll ends the counter reaches 0.
                        // Logging is marked active and the callback is dropped, so later scrolls
                        // skip both branches.
                        if (FpsMonitor.getTestCounter() <= 0) {
                            FpsMonitor.startLogging();
                            FpsMonitor.setFrameCallback(null);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 1:
                if (!this.scrolling) {
                    this.scrolling = true;
                    if (FpsMonitor.isReporting() && !FpsMonitor.isLoggingActive()) {
                        FpsFrameCallback frameCallback2 = FpsMonitor.getFrameCallback();
                        if (frameCallback2 != null) {
                            frameCallback2.collecting = true;
                            // doFrame stopped re-posting while collection was off, so the loop
                            // must be restarted here.
                            frameCallback2.postFrameCallback();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }
}
