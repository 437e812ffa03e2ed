package com.yahoo.apps.yahooapp.analytics;

import android.os.Handler;
import android.view.View;


import java.lang.ref.WeakReference;
import java.util.LinkedHashSet;
import java.util.Set;
import kotlin.jvm.internal.Intrinsics;

/**
 * Simple class for tracking the visibility state of certain views on the screen.
 * This can be used if you need to know whether particular views have been seen
 * by the user.
 */
public final class VisibilityTracker {

    public static final VisibilityTracker INSTANCE = new VisibilityTracker();
    /**
     * A LinkedHashSet keeps listeners in the order they were added and ignores a listener that is
     * already present.
     */
    private static final Set<VisibilityTracker.VisibilityListener> listeners = (Set) new LinkedHashSet();

    /**
     * A listener notified once its view has become fully visible.
     */
    public interface VisibilityListener {
        WeakReference<View> getView2();

        void onBecameVisible();
    }

    private VisibilityTracker() {
    }

    /**
     * Returns the live set, not a copy. VisibilityChecker removes entries from it while iterating.
     */
    public static final Set getListeners() {
        return listeners;
    }

    /**
     * Adds a VisibilityListeners.
     *
     * @param listener to add
     */
    public static void addListener(VisibilityTracker.VisibilityListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        listeners.add(listener);
    }

    /**
     * Removes a VisibilityListener.
     * @param listener to remove
     */
    public static void removeListener(VisibilityTracker.VisibilityListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        listeners.remove(listener);
    }

    /**
     * Clears all listeners.
     */
    public static void clearListeners() {
        listeners.clear();
    }

    /**
     * Schedules a VisibilityCheck for after 500 ms with a new Handler.
     */
    public static void scheduleVisibilityCheck() {
        // No check is scheduled when there are no listeners. A new Handler binds to the calling
        // thread's Looper, so call this from a thread that has one. Each call schedules its own
        // check.
        if (!listeners.isEmpty()) {
            (new Handler()).postDelayed((Runnable) (new VisibilityChecker()), 500L);
        }
    }
}
