/*
 * Reads a gesture on the pop-out container using raw screen X only, so the measurement does not
 * shift while the view itself moves. A down event records the finger position and the current
 * translation. Moves beyond the system touch slop switch into dragging and translate the
 * container. Lifting the finger decides between a click, a dismiss and a slide back. The dismiss
 * itself is left to the callback, which is told the direction.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.android;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.PresentationControlListener;

/**
 * Touch handling of a pop-out window: a tap is a click for the presentation's control listener; a
 * sideways drag moves the window, and letting go past a third of its width dismisses it toward
 * that side, else it slides back.
 */
public class PopOutTouchListener implements View.OnTouchListener {

    public interface Callback {
        void onDismissed(boolean negativeDirection);
    }

    private final View container;
    private final PresentationControlListener controlListener;
    private final Callback callback;
    private final int touchSlop;
    /**
     * A raw screen coordinate, because translating the view would change the view-relative X of
     * the same finger.
     */
    private float downX;
    private float startTranslationX;
    private boolean dragging;

    public PopOutTouchListener(View container, PresentationControlListener controlListener, Callback callback) {
        this.container = container;
        this.controlListener = controlListener;
        this.callback = callback;
        // The system's slop, scaled for the display, so small jitters during a tap are not taken
        // as drags.
        this.touchSlop = ViewConfiguration.get(container.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                startTranslationX = container.getTranslationX();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                // Once dragging starts it stays on, even if the finger comes back within the slop,
                // so the window keeps following the finger.
                if (dragging || Math.abs(dx) > touchSlop) {
                    dragging = true;
                    container.setTranslationX(startTranslationX + dx);
                }
                return true;
            case MotionEvent.ACTION_UP:
                float moved = event.getRawX() - downX;
                if (!dragging) {
                    if (controlListener != null) {
                        controlListener.onClick();
                    }
                } else if (Math.abs(moved) > container.getWidth() / 3f) {
                    callback.onDismissed(moved < 0);
                } else {
                    container.animate().translationX(startTranslationX).start();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture never clicks or dismisses; a drag in progress only slides
                // back.
                if (dragging) {
                    container.animate().translationX(startTranslationX).start();
                }
                dragging = false;
                return true;
            default:
                // Returning false leaves other actions, such as a second pointer going down,
                // unhandled.
                return false;
        }
    }
}
