/*
 * Turns raw touches on a container into two gestures. ACTION_DOWN records where and when the first
 * finger landed. A second finger schedules onDoubleFingerLongPress on the main thread after the
 * long-press timeout, and any finger lifting or a cancel unschedules it. On the last finger up,
 * onSingleTap runs only if no second finger came down, the finger moved no more than the touch
 * slop on each axis, and the press lasted no longer than the long-press timeout.
 */
package com.yahoo.mobile.client.android.yvideosdk.util;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touches on a video container: a tap (down and up in place, within the tap time) and a long
 * press with two fingers. Subclasses say what each does.
 */
public abstract class ContainerTouchListener implements View.OnTouchListener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks finds the one that was posted.
     */
    private final Runnable longPress = this::onDoubleFingerLongPress;
    private float downX;
    private float downY;
    private long downTime;
    private boolean multiTouch;

    public abstract void onSingleTap();

    public abstract void onDoubleFingerLongPress();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTime = event.getEventTime();
                multiTouch = false;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                multiTouch = true;
                // Only the second finger posts; a third finger makes the count 3 and adds no
                // second post.
                if (event.getPointerCount() == 2) {
                    handler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                handler.removeCallbacks(longPress);
                return true;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longPress);
                // For example, with a slop of 8 px, a lift 5 px from the down point still counts
                // as a tap.
                if (!multiTouch && Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop
                        && event.getEventTime() - downTime <= ViewConfiguration.getLongPressTimeout()) {
                    onSingleTap();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPress);
                return true;
            default:
                // Moves fall through here and are not consumed.
                return false;
        }
    }
}
