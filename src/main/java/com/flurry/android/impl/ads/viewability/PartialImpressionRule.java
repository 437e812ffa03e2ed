/*
 * Decides whether a single view has been seen for an impression, holding the view only through a
 * weak reference. The tracker polls isRuleValid to learn whether to keep the rule and
 * isRuleMatched to test it. The first match clears the reference, after which both calls return
 * false, so the rule fires at most once.
 */
package com.flurry.android.impl.ads.viewability;

import android.view.View;

import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.impl.ads.util.ViewabilityUtil;

import java.lang.ref.WeakReference;

public class PartialImpressionRule implements TrackRule {

    private static final String kLogTag = PartialImpressionRule.class.getSimpleName();

    private boolean isMatched;

    private WeakReference<View> fTrackingView = new WeakReference<>(null);

    public PartialImpressionRule(View view) {
        fTrackingView = new WeakReference<>(view);
        isMatched = false;
    }

    @Override
    public boolean isRuleValid() {

        // if event is fired, return false, so it will be removed from the list
        if (isMatched) {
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
        View view = fTrackingView.get();
        // A view without window focus is treated as not visible, and the rule stays unmatched
        // until a later poll.
        if (view == null || !view.hasWindowFocus()) {

            Flog.d(kLogTag, "Tracking view is null or lost window focus");
            return false;
        }

        int percentVisible = ViewabilityUtil.getVisiblePercent(view);
        // Any reported percent of zero or more counts as a match.
        isMatched = percentVisible >= 0;
        if (isMatched) {
            clearView(fTrackingView);
        }
        return isMatched;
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
