/*
 * Tracks how long a view stays at least as visible as a viewability rule demands, and reports a
 * single hit once the rule's duration is reached. Callers attach or swap the view with
 * updateTrackingView, then poll isRuleMatched. Each poll samples the wall clock and the visible
 * percent and passes them to shouldFire, which adds the time since the previous poll. Once the hit
 * latches, isRuleValid clears the view and returns false so the tracker can drop the rule.
 */
package com.flurry.android.impl.ads.viewability;

import android.view.View;

import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.impl.ads.protocol.v14.ViewabilityRule;
import com.flurry.android.impl.ads.util.ViewabilityUtil;

import java.lang.ref.WeakReference;

public class StaticImpressionRule implements TrackRule {

    private static final String kLogTag = StaticImpressionRule.class.getSimpleName();

    private static final long threshold = 1000;

    private boolean isTimeHit;

    private ViewabilityRule rule;

    private long totalTime = 0;
    private long consecutiveTime = 0;
    /**
     * Long.MIN_VALUE marks that no sample has been taken yet, so the first sample adds no time.
     */
    private long lastTime = Long.MIN_VALUE;

    private WeakReference<View> fTrackingView = new WeakReference<>(null);

    public StaticImpressionRule(ViewabilityRule rule) {
        this.rule = rule;
        isTimeHit = false;
    }

    public void updateTrackingView(View view) {

        // A null view is ignored, and the previously tracked view stays in place.
        if (view == null) {
            return;
        }

        Flog.d(kLogTag, "Update tracking view: " + view.toString());

        clearView(fTrackingView);
        fTrackingView = new WeakReference<>(view);
    }

    public void removeTrackingView() {

        Flog.d(kLogTag, "Remove tracking View");
        clearView(fTrackingView);
    }

    @Override
    public boolean isRuleValid() {

        // stop track if the time hit
        if (isTimeHit) {
            clearView(fTrackingView);
            return false;
        }

        // if the tracking view is not available, return false
        View view = fTrackingView.get();
        if (view == null) {

            Flog.d(kLogTag, "Tracking view is null, remove from Tracker");
            return false;
        }
        return true;
    }

    @Override
    public boolean isRuleMatched() {
        if (isTimeHit) {
            return false;
        }

        View view = fTrackingView.get();
        if (view == null || !view.hasWindowFocus()) {
            Flog.d(kLogTag, "Tracking view is null or lost window focus");
            return false;
        }

        long curTime = System.currentTimeMillis();
        return shouldFire(ViewabilityUtil.getVisiblePercent(view), curTime);
    }


    public boolean isFinish() {
        return isTimeHit;
    }

    public ViewabilityRule getRule() {
        return rule;
    }

    public int getType() {
        return rule.type;
    }

    private boolean shouldFire(int visiblePercent, long curTime) {

        if (isTimeHit) {
            return false;
        }

        if (lastTime == Long.MIN_VALUE) {
            lastTime = curTime;
        }

        // A poll more than a second after the previous one, or below the rule's percent, restarts
        // the consecutive run. totalTime keeps its value, so the non-consecutive mode sums visible
        // intervals across such gaps.
        if (visiblePercent < rule.percentVisible || curTime - lastTime > threshold) {
            consecutiveTime = 0;
            lastTime = curTime;
            return false;
        }

        long delta = curTime - lastTime;
        lastTime = curTime;

        // Take a consecutive rule needing 50 percent for 1000 ms, with polls at 0, 500 and 1100
        // ms, all at 60 percent. They add 0, 500 and 600 ms, so the run reaches 1100 ms and the
        // rule fires on the third poll.
        if (rule.needConsequtive) {
            consecutiveTime += delta;
            if (consecutiveTime >= rule.durationMillis) {
                return isTimeHit = true;
            }
        } else {
            totalTime += delta;
            if (totalTime >= rule.durationMillis) {
                return isTimeHit = true;
            }
        }

        return false;
    }

    private void clearView(WeakReference<View> reference) {
        if (reference == null) {
            return;
        }
        View trackingView = reference.get();
        if (trackingView != null) {
            reference.clear();
        }
    }

}
