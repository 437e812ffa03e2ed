/*
 * A ViewPager that sets its own height to the measured height of the page at the current item's
 * index. Both constructors register a page-selected listener that requests a new layout, so
 * onMeasure runs again and picks up the newly selected page's height.
 */
package com.yahoo.apps.yahooapp.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public final class WrapContentHeightViewPager extends ViewPager {

    public WrapContentHeightViewPager(Context context) {
        super(context);
        registerPageListener();
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerPageListener();
    }

    private void registerPageListener() {
        addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public final void onPageSelected(int position) {
                requestLayout();
            }
        });
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Size the pager to the measured height of the current page.
        View child = getChildAt(getCurrentItem());
        if (child != null) {
            // Mode 0 is MeasureSpec.UNSPECIFIED, so the page reports the height its content wants
            // rather than one capped by the pager's spec.
            child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, 0));
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(),
                    View.MeasureSpec.EXACTLY);
        }
        // The second pass uses the page's height as an EXACTLY spec; with no child at that index,
        // it repeats the first pass with the original spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
