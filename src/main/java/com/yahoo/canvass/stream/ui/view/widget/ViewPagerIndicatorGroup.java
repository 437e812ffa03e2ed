/*
 * A horizontal row of IndicatorDot views whose count is kept in step with a number of pages, with
 * the dot at activeIndicator marked selected.
 */
package com.yahoo.canvass.stream.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

public final class ViewPagerIndicatorGroup extends LinearLayout {

  int activeIndicator = 0;

  private final int whiteColor;
  private int indicatorCount;

  public ViewPagerIndicatorGroup(Context context, AttributeSet attrs) {
    super(context, attrs);
    whiteColor = ContextCompat.getColor(context, android.R.color.white);
    setOrientation(HORIZONTAL);
  }

  public void setIndicatorCount(int indicatorCount) {
    if (indicatorCount == this.indicatorCount) {
      return;
    }

    // Only the difference is applied: going from 2 to 5 adds three dots with a 5 px left margin
    // each, and going from 5 to 2 removes the last three.
    int diff = indicatorCount - this.indicatorCount;

    if (diff > 0) {
      for (int i = 0; i < diff; i++) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 0, 0, 0);
        addView(new IndicatorDot(getContext()), params);
      }
    } else if (diff < 0) {
      for (; diff < 0; diff++) {
        removeViewAt(getChildCount() - 1);
      }
    }

    // This is null when activeIndicator is past the last dot, for example after shrinking, and
    // then no dot is selected.
    if (getChildAt(activeIndicator) != null) {
      getChildAt(activeIndicator).setSelected(true);
    }
    this.indicatorCount = indicatorCount;
  }
}
