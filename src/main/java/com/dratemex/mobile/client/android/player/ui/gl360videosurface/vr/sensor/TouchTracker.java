/*
 * Turns single-finger drags on a view into yaw and pitch offsets for a GLRenderer. An ACTION_DOWN
 * stores the touch point, and each ACTION_MOVE converts the pixel change since the last point to
 * degrees, rotates it by the roll given through setRoll, adds it to a running total and pushes
 * that total to the renderer. Pitch is clamped to plus or minus 45 degrees, while yaw keeps
 * accumulating without a limit.
 */
package com.dratemex.mobile.client.android.player.ui.gl360videosurface.vr.sensor;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.dratemex.mobile.client.android.player.ui.gl360videosurface.vr.rendering.GLRenderer;

public class TouchTracker implements View.OnTouchListener {

    static final float MAX_PITCH_DEGREES = 45;
    /**
     * 25 pixels of finger travel equal one degree, so a 50 pixel drag moves the offset by 2
     * degrees.
     */
    static final float PX_PER_DEGREES = 25;

    private final GLRenderer renderer;
    private final PointF previousTouchPointPx = new PointF();
    private final PointF accumulatedTouchOffsetDegrees = new PointF();
    private volatile float roll;

    public TouchTracker(final GLRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                previousTouchPointPx.set(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:

                float dx = event.getX() - previousTouchPointPx.x;
                float dy = event.getY() - previousTouchPointPx.y;

                dx = dx / PX_PER_DEGREES;
                dy = dy / PX_PER_DEGREES;
                previousTouchPointPx.set(event.getX(), event.getY());

                // Reads the volatile field once, so sin and cos use the same roll value even if
                // setRoll changes it during this move.
                float roll = this.roll;

                float cosRoll = (float) Math.cos(roll);
                float sinRoll = (float) Math.sin(roll);

                // Standard 2D rotation by roll in radians; with roll 0 the drag passes through
                // unchanged, and with roll π/2 a horizontal drag of 2 degrees becomes a vertical
                // one.
                float dx1 = cosRoll * dx - sinRoll * dy;
                float dy1 = sinRoll * dx + cosRoll * dy;

                accumulatedTouchOffsetDegrees.x += dx1;
                accumulatedTouchOffsetDegrees.y += dy1;

                // Clamps only pitch: a total of 44 plus a 2 degree drag ends at 45.
                accumulatedTouchOffsetDegrees.y = Math.max(
                    -MAX_PITCH_DEGREES, Math.min(MAX_PITCH_DEGREES, accumulatedTouchOffsetDegrees.y));

                renderer.setPitchOffset(accumulatedTouchOffsetDegrees.y);
                renderer.setYawOffset(accumulatedTouchOffsetDegrees.x);
                return true;
        }
        return false;
    }

    public void setRoll(float roll) {
        // Stored negated, so the rotation in onTouch turns drags back by the given roll.
        this.roll = -roll;
    }
}
