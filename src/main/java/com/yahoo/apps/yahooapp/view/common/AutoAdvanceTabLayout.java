/*
 * Drives a ViewPager on a timer: setupWithViewPager drops any earlier timer, gives an
 * AutoAdvanceViewPager a link back to this layout, then schedules a task that moves the pager one
 * page forward each period; detaching the view stops the timer.
 */
package com.yahoo.apps.yahooapp.view.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A TabLayout that moves its pager to the next page at a fixed period, wrapping to the first.
 * A touch on a paired AutoAdvanceViewPager cancels the timer.
 */
public class AutoAdvanceTabLayout extends TabLayout {
  /**
   * Used as both the first delay and the repeat interval, so the first step comes 5 s after setup.
   */
  private static final long PERIOD_MS = 5000L;

  Timer autoAdvanceTimer;

  public AutoAdvanceTabLayout(Context context) {
    super(context);
  }

  public AutoAdvanceTabLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void setupWithViewPager(final ViewPager viewPager) {
    super.setupWithViewPager(viewPager);
    // Cancelling first keeps repeated setup calls from leaving two timers moving one pager.
    if (autoAdvanceTimer != null) {
      autoAdvanceTimer.cancel();
      autoAdvanceTimer = null;
    }
    if (viewPager == null) {
      return;
    }
    if (viewPager instanceof AutoAdvanceViewPager) {
      ((AutoAdvanceViewPager) viewPager).tabLayout = this;
    }
    autoAdvanceTimer = new Timer();
    autoAdvanceTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        // The timer's own thread must not touch views, so each step is posted to the pager's
        // thread.
        viewPager.post(new Runnable() {
          @Override
          public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            // With 4 pages and the last one (index 3) showing, (3 + 1) % 4 wraps to 0; a missing
            // or empty adapter skips the tick, so there is no modulo by zero.
            if (adapter != null && adapter.getCount() > 0) {
              viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount());
            }
          }
        });
      }
    }, PERIOD_MS, PERIOD_MS);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (autoAdvanceTimer != null) {
      autoAdvanceTimer.cancel();
      autoAdvanceTimer = null;
    }
  }
}
