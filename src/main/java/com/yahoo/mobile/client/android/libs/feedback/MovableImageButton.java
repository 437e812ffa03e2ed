/*
 * Follows the finger in raw screen coordinates. A down records the press point and the offset to
 * the button's corner. Each move places the button at the finger plus that offset, clamped to the
 * boundaries when they are set. An up that stayed within the touch slop counts as a tap and opens
 * the feedback screen.
 */
package com.yahoo.mobile.client.android.libs.feedback;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * The floating feedback button: it can be dragged within its boundaries, and a tap opens the
 * feedback screen.
 */
public class MovableImageButton extends AppCompatImageButton {
    private Rect boundaries;
    /**
     * Extra height kept clear below the top boundary, so the button can't be dragged over a bar
     * there.
     */
    private int customBarHeight;
    private float downRawX;
    private float downRawY;
    private float offsetX;
    private float offsetY;

    public MovableImageButton(Context context) {
        this(context, null);
    }

    public MovableImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setCustomBarHeight(int customBarHeight) {
        this.customBarHeight = customBarHeight;
    }

    void setFeedbackButtonBoundariesRect(Rect boundaries) {
        this.boundaries = boundaries;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // Example: button at x 100 and finger down at raw x 130 give an offset of -30;
                // moving the finger to 200 puts the button at 170, so the grip point stays under
                // the finger.
                offsetX = getX() - downRawX;
                offsetY = getY() - downRawY;
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = event.getRawX() + offsetX;
                float y = event.getRawY() + offsetY;
                if (boundaries != null) {
                    // The button's left edge is clamped between left and right, and its top edge
                    // between top plus the bar height and bottom.
                    x = Math.max(boundaries.left, Math.min(x, boundaries.right));
                    y = Math.max(boundaries.top + customBarHeight, Math.min(y, boundaries.bottom));
                }
                setX(x);
                setY(y);
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Measured from the down point, not the last move, so a drag that ends where it
                // started still counts as a tap.
                if (Math.abs(event.getRawX() - downRawX) < slop && Math.abs(event.getRawY() - downRawY) < slop) {
                    return performClick();
                }
                return true;
            default:
                // Other actions, such as cancel, get the stock handling.
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        Intent intent = new Intent(getContext(), UserFeedbackActivity.class);
        // The view's context need not be an activity, and starting an activity from a non-activity
        // context needs a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        return true;
    }
}
