/*
 * A ViewPager that stops a linked AutoAdvanceTabLayout's auto-advance timer whenever it intercepts
 * a touch. It then lets the base pager handle the event as usual.
 */
package com.yahoo.apps.yahooapp.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.Timer;

public final class AutoAdvanceViewPager extends BaseViewPager
{
  /**
   * Stays null until a caller sets it, and while it is null, touches pass through without any
   * timer being touched.
   */
  AutoAdvanceTabLayout tabLayout;

  public AutoAdvanceViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  // Any touch on the pager stops the tab layout's auto-advance timer.
  @Override
  public final boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
    AutoAdvanceTabLayout localObject = tabLayout;
    if (localObject != null) {
      Timer localTimer = localObject.autoAdvanceTimer;
      if (localTimer != null)
        localTimer.cancel();
      localObject.autoAdvanceTimer = null;
    }
    return super.onInterceptTouchEvent(paramMotionEvent);
  }
}
