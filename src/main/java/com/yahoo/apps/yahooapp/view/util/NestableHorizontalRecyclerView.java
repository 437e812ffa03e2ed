package com.yahoo.apps.yahooapp.view.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that can sit inside another scrolling list: while it can scroll sideways, it asks
 * its parents not to take over the touch stream.
 */
public class NestableHorizontalRecyclerView extends RecyclerView {

  public NestableHorizontalRecyclerView(Context context) {
    super(context);
  }

  public NestableHorizontalRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public NestableHorizontalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent e) {
    if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
      ViewParent parent = getParent();
      if (parent != null) {
        parent.requestDisallowInterceptTouchEvent(canScrollHorizontally(-1) || canScrollHorizontally(1));
      }
    }
    return super.onInterceptTouchEvent(e);
  }
}
