/*
 * Runs a bottom-sheet style child of a CoordinatorLayout through ViewDragHelper. onLayoutChild
 * records the child's resting top and creates the helper, which the setState and touch paths
 * depend on. Touch events go to the helper, whose callback clamps the drag, reports offsets and
 * settles the child on release. Settling, whether from a release or from setState, is advanced one
 * animation frame at a time by SettleRunnable until the end state is dispatched.
 */
package com.yahoo.apps.yahooapp.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Lets the user drag a CoordinatorLayout child down from its resting place once its content is
 * scrolled to the top. Released past a quarter of the screen height, a hideable child slides off
 * the screen (STATE_HIDDEN); otherwise it settles back (STATE_EXPANDED). The callback sees every
 * offset and state change.
 */
public class DragDownBehavior extends CoordinatorLayout.Behavior<View> {
  public static final int STATE_DRAGGING = 1;
  public static final int STATE_SETTLING = 2;
  public static final int STATE_EXPANDED = 3;
  public static final int STATE_HIDDEN = 5;

  public boolean mDragEnabled;
  public boolean mHideable;
  public DragCallback mCallback;

  /**
   * Zero until setScreenHeight is called; it sets the hidden top, the drag range and the release
   * threshold.
   */
  private int screenHeight;
  private int restingTop;
  private int state = STATE_EXPANDED;
  private ViewDragHelper dragHelper;
  private View child;

  /** Told how far the child is dragged below its resting place, and of each state change. */
  public abstract static class DragCallback {
    public abstract void onSlide(@NonNull View bottomSheet, int slideOffset);

    public abstract void onStateChanged(@NonNull View bottomSheet, int newState);
  }

  public DragDownBehavior() {
  }

  public DragDownBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setScreenHeight(int screenHeight) {
    this.screenHeight = screenHeight;
  }

  public int getState() {
    return state;
  }

  @Override
  public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull View child, int layoutDirection) {
    // Read before the parent lays the child out, because that layout resets its position; a drag
    // or settle in progress is then put back where it was.
    int savedTop = child.getTop();
    parent.onLayoutChild(child, layoutDirection);
    this.child = child;
    restingTop = child.getTop();
    if (state == STATE_HIDDEN) {
      // The hidden child ends up with its top at screenHeight: with restingTop 100 and
      // screenHeight 1920, the offset is 1820.
      ViewCompat.offsetTopAndBottom(child, screenHeight - restingTop);
    } else if (state == STATE_DRAGGING || state == STATE_SETTLING) {
      ViewCompat.offsetTopAndBottom(child, savedTop - restingTop);
    }
    if (dragHelper == null) {
      dragHelper = ViewDragHelper.create(parent, new DragHelperCallback());
    }
    return true;
  }

  @Override
  public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull MotionEvent ev) {
    // While the content can still scroll up, the gesture is left to the child, so the sheet only
    // drags once its content is at the top.
    if (!mDragEnabled || dragHelper == null || child.canScrollVertically(-1)) {
      return false;
    }
    return dragHelper.shouldInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull MotionEvent ev) {
    if (!mDragEnabled || dragHelper == null) {
      return false;
    }
    // Returning true keeps the rest of the gesture coming to the helper.
    dragHelper.processTouchEvent(ev);
    return true;
  }

  /**
   * Moves the sheet to newState: STATE_EXPANDED slides it back to its resting top, STATE_HIDDEN
   * below the screen. Before the sheet's first layout only the state is kept; while the parent has
   * a layout pending, the slide starts after it.
   */
  public void setState(final int newState) {
    if (newState == state) {
      return;
    }
    final View sheet = child;
    if (sheet == null || dragHelper == null) {
      state = newState;
      return;
    }
    final int top = newState == STATE_HIDDEN ? screenHeight : restingTop;
    ViewParent parent = sheet.getParent();
    // With a layout pending, the slide is posted so it starts after that layout has placed the
    // sheet.
    if (parent != null && parent.isLayoutRequested() && ViewCompat.isAttachedToWindow(sheet)) {
      sheet.post(() -> slideTo(sheet, top, newState));
    } else {
      slideTo(sheet, top, newState);
    }
  }

  private void slideTo(View view, int top, int endState) {
    // False means the view is already at the target, so the end state is dispatched at once
    // without animating.
    if (dragHelper.smoothSlideViewTo(view, view.getLeft(), top)) {
      dispatchState(STATE_SETTLING);
      ViewCompat.postOnAnimation(view, new SettleRunnable(view, endState));
    } else {
      dispatchState(endState);
    }
  }

  private void dispatchState(int newState) {
    // Repeated states are dropped, so the callback only hears real changes.
    if (state != newState) {
      state = newState;
      if (mCallback != null && child != null) {
        mCallback.onStateChanged(child, newState);
      }
    }
  }

  private void settle(View view, int top, int endState) {
    if (dragHelper.settleCapturedViewAt(view.getLeft(), top)) {
      dispatchState(STATE_SETTLING);
      ViewCompat.postOnAnimation(view, new SettleRunnable(view, endState));
    } else {
      dispatchState(endState);
    }
  }

  private final class SettleRunnable implements Runnable {
    private final View view;
    private final int endState;

    SettleRunnable(View view, int endState) {
      this.view = view;
      this.endState = endState;
    }

    @Override
    public void run() {
      // Each frame advances the settle by one step and reposts itself; once the helper stops, the
      // end state is reported.
      if (dragHelper != null && dragHelper.continueSettling(true)) {
        ViewCompat.postOnAnimation(view, this);
      } else {
        dispatchState(endState);
      }
    }
  }

  private final class DragHelperCallback extends ViewDragHelper.Callback {
    @Override
    public boolean tryCaptureView(@NonNull View view, int pointerId) {
      return mDragEnabled && view == child;
    }

    @Override
    public void onViewDragStateChanged(int dragState) {
      if (dragState == ViewDragHelper.STATE_DRAGGING) {
        dispatchState(STATE_DRAGGING);
      }
    }

    @Override
    public int clampViewPositionVertical(@NonNull View view, int top, int dy) {
      // The sheet cannot rise above its resting place: a top of 80 with restingTop 100 becomes
      // 100.
      return Math.max(restingTop, top);
    }

    @Override
    public int clampViewPositionHorizontal(@NonNull View view, int left, int dx) {
      // Keeps the current left, so the drag is vertical only.
      return view.getLeft();
    }

    @Override
    public int getViewVerticalDragRange(@NonNull View view) {
      return screenHeight;
    }

    @Override
    public void onViewPositionChanged(@NonNull View view, int left, int top, int dx, int dy) {
      if (mCallback != null) {
        // The offset is in pixels below the resting top, so it is 0 at rest.
        mCallback.onSlide(view, top - restingTop);
      }
    }

    @Override
    public void onViewReleased(@NonNull View view, float xvel, float yvel) {
      // The release velocity is not used. With screenHeight 2000 and restingTop 100, the threshold
      // is 500: a top of 650 (550 down) hides the sheet at 2100, while a top of 550 settles back
      // to 100.
      if (mHideable && view.getTop() - restingTop > screenHeight / 4) {
        settle(view, restingTop + screenHeight, STATE_HIDDEN);
      } else {
        settle(view, restingTop, STATE_EXPANDED);
      }
    }
  }
}
