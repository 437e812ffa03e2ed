/*
 * Repeatedly notifies registered listeners through a Handler, which the public constructor binds
 * to the main looper. start posts one shared runnable after the given delay. Each run calls onTick
 * with the clock's name on every listener, then reposts itself after the interval while mIsRunning
 * is true. stop clears that flag and removes any pending post, so the two calls must alternate for
 * the flag to change.
 */
package com.dratemex.mobile.client.android.player.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Clock {
    private static final String TAG = Clock.class.getSimpleName();
    private final Handler mHandler;
    private final String mName;
    private final long mInterval;
    private boolean mIsRunning;
    private final List<ClockEventListener> mClockEventListenerList = new ArrayList<>();
    private final DispatchClockEventRunnable mDispatchClockEventRunnable = new DispatchClockEventRunnable();

    public interface ClockEventListener {
        void onTick(final String name);
    }

    /**
     * Package-private constructor that accepts any Handler; the public constructor always uses one
     * on the main looper.
     */
    Clock(final String name, final long intervalInMillis, final Handler handler) {
        mName = name;
        mInterval = intervalInMillis;
        mHandler = handler;
    }

    public Clock(final String name, final long intervalInMillis) {
        this(name, intervalInMillis, new Handler(Looper.getMainLooper()));
    }

    /**
     * Duplicates are allowed, so a listener added twice is called twice per tick, and each remove
     * takes out only one occurrence.
     */
    public void addClockEventListener(final ClockEventListener clockEventListener) {
        mClockEventListenerList.add(clockEventListener);
    }

    public void removeClockEventListener(final ClockEventListener clockEventListener) {
        mClockEventListenerList.remove(clockEventListener);
    }

    public boolean containClockEventListener(final ClockEventListener clockEventListener) {
        return !mClockEventListenerList.isEmpty() && mClockEventListenerList.contains(clockEventListener);
    }

    public void removeAllClockEventListeners() {
        mClockEventListenerList.clear();
    }

    /**
     * A start while already running is only logged; its delay is ignored and no second runnable is
     * posted.
     */
    public void start(final long delay) {
        if(!mIsRunning) {
            mIsRunning = true;
            mHandler.postDelayed(mDispatchClockEventRunnable, delay);
        } else {
            Log.i(TAG, "Clock is running already!");
        }
    }

    public void stop() {
        if(mIsRunning) {
            mIsRunning = false;
            mHandler.removeCallbacks(mDispatchClockEventRunnable);
        } else {
            Log.i(TAG, "Cannot stop! Clock is not running!");
        }
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    class DispatchClockEventRunnable implements Runnable {
        private DispatchClockEventRunnable() {}

        @Override
        public void run() {
            // A copy of the list is iterated, so listeners may add or remove listeners inside onTick.
            for(final ClockEventListener clockEventListener : new ArrayList<>(mClockEventListenerList)) {
                clockEventListener.onTick(mName);
            }
            // Checked after dispatch, so a listener that calls stop inside onTick prevents the
            // repost.
            if(mIsRunning) {
                mHandler.postDelayed(this, mInterval);
            }
        }
    }
}
