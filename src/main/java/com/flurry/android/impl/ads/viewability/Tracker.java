/*
 * Tracker is one shared instance that polls rule and listener pairs on a dedicated HandlerThread.
 * registerTracker stores a pair and starts the polling loop if it is idle. checkRules then runs
 * the pass. It copies the map under the lock, checks each rule without holding the lock, and posts
 * itself again every 250 ms while any rule remains. The mChecking flag, read and written only
 * under the instance lock, keeps at most one chain of posted checks alive. Listeners are therefore
 * called on the tracker thread, not on the thread that registered them.
 */
package com.flurry.android.impl.ads.viewability;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Checks the registered rules on its own thread a few times a second: a rule that is no longer
 * valid is dropped, a rule that matches has its listener told, and stays registered.
 */
public final class Tracker {
    private static final long CHECK_INTERVAL_MS = 250;

    private static Tracker sInstance;

    /**
     * Keyed by rule, so registering the same rule again replaces its listener. Insertion order
     * fixes the order in which each pass checks the rules.
     */
    private final Map<TrackRule, TrackListener> mRules = new LinkedHashMap<>();
    private final Handler mHandler;
    /**
     * True from the post in registerTracker until a pass ends with no rules left.
     */
    private boolean mChecking;

    private final Runnable mCheck = new Runnable() {
        @Override
        public void run() {
            checkRules();
        }
    };

    private Tracker() {
        // The thread is started here and never quit, so every check runs off the caller's thread.
        HandlerThread thread = new HandlerThread("Tracker");
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    public static synchronized Tracker getInstance() {
        if (sInstance == null) {
            sInstance = new Tracker();
        }
        return sInstance;
    }

    public synchronized void registerTracker(TrackRule rule, TrackListener listener) {
        if (rule == null || listener == null) {
            return;
        }
        mRules.put(rule, listener);
        // Only a registration made while the loop is idle posts a check; any later one joins the
        // running loop.
        if (!mChecking) {
            mChecking = true;
            mHandler.post(mCheck);
        }
    }

    private void checkRules() {
        Map<TrackRule, TrackListener> rules;
        synchronized (this) {
            // The pass works on a snapshot, so rule checks and listener calls run without the
            // lock, and a rule registered mid-pass waits for the next pass.
            rules = new LinkedHashMap<>(mRules);
        }
        for (Map.Entry<TrackRule, TrackListener> entry : rules.entrySet()) {
            TrackRule rule = entry.getKey();
            if (!rule.isRuleValid()) {
                synchronized (this) {
                    mRules.remove(rule);
                }
            } else if (rule.isRuleMatched()) {
                // A rule that keeps matching fires its listener on every pass, as often as every
                // 250 ms.
                entry.getValue().doAfterTrack();
            }
        }
        synchronized (this) {
            // This runs under the same lock as registerTracker. A registration just before this
            // block leaves the map non-empty and gets a repost, and one just after sees mChecking
            // false and posts anew.
            if (mRules.isEmpty()) {
                mChecking = false;
            } else {
                mHandler.postDelayed(mCheck, CHECK_INTERVAL_MS);
            }
        }
    }
}
