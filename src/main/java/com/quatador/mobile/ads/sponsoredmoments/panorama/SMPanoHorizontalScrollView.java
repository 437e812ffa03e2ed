/*
 * Horizontal scroll view for the panorama that logs how far the user has scrolled and forwards
 * each scroll position. On each scroll change it turns the offset into a percentage of the scroll
 * range. While isVisible is true, it logs a panorama scroll event keyed by adId the first time
 * each 20% section is reached. The section flags persist for the view's life, so each section is
 * logged at most once. touchBlocked swallows touch events.
 */
package com.quatador.mobile.ads.sponsoredmoments.panorama;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.quatador.mobile.ads.sponsoredmoments.analytics.AdEventLogger;
import com.quatador.mobile.analytics.AnalyticsTypes;

import java.util.ArrayList;
import java.util.HashMap;

public class SMPanoHorizontalScrollView extends HorizontalScrollView {

    public static final String TAG = HorizontalScrollView.class.getSimpleName();
    ScrollListener scrollListener;
    String adId;
    public boolean isVisible;
    /**
     * One flag per section, filled with six entries on the first visible scroll; only the first
     * five are checked.
     */
    ArrayList<Boolean> firedSections = new ArrayList<>();
    private int sectionWidth;
    public SMPanoHorizontalScrollView(Context context) {
        super(context);
    }

    public SMPanoHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SMPanoHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SMPanoHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * When true, onTouchEvent consumes every event without passing it on, so touches cannot
     * scroll; programmatic scrolls still reach onScrollChanged.
     */
    boolean touchBlocked;
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // check how far along is the scroll
        int width = this.computeHorizontalScrollOffset();
        // while the offset is below the extent, use the offset alone
        if (width < this.computeHorizontalScrollExtent()) {
            width = this.computeHorizontalScrollOffset();
        } else {
            width += this.computeHorizontalScrollExtent();
        }

        // Example with extent 400 and range 1000: offset 300 stays 300, giving 30% and section 2.
        // Offset 500 becomes 900, giving 90% and section 5.
        int range = this.computeHorizontalScrollRange();

        // Integer division truncates, and a ratio of exactly 100 falls in none of the five checked
        // sections.
        int currentRatio = (width * 100) / range;

        if (isVisible) {
            if (firedSections.isEmpty()) {
                sectionWidth = 20;
                for (int i=0; i<= 5; i++) {
                    firedSections.add(false);
                }
            }
            for (int i=0; i<firedSections.size()-1; i++) {
                int lower = i * (sectionWidth);
                int upper = (sectionWidth) + lower;

                // A section is logged only when a scroll callback lands inside it, so a fling that
                // jumps past a whole 20% band leaves that band unlogged.
                if (!firedSections.get(i) && (currentRatio >= lower && currentRatio < upper)) {
                    int section = i+1; // log section starts from 1
                    firedSections.set(i, true);
                    HashMap<String, Object> paramMap = new HashMap<>();
                    paramMap.put("sm_section", section);
                    paramMap.put("ad_id", adId);
                    AdEventLogger.logEvent(AdEventLogger.AdEvent.SPONSORED_MOMENTS_AD_PANORAMA_SCROLL,
                            AnalyticsTypes.EventTrigger.SCROLL, paramMap);
                    Log.d(TAG, "Fired for section - " + section + "  percentage - " + currentRatio + "is visible - " + isVisible);
                }
            }
        }

        // Runs whether or not the view is visible and passes the raw scrollX in pixels.
        if (scrollListener != null) {
            scrollListener.onScrolled(this.getScrollX());
        }
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return super.computeHorizontalScrollRange();
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        return super.computeHorizontalScrollExtent();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchBlocked) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
