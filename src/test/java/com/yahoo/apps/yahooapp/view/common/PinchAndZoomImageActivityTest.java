package com.yahoo.apps.yahooapp.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.yahoo.apps.yahooapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The full-screen image of an image search result: two fingers zoom it, between a tenth and ten times its size. */
@RunWith(RobolectricTestRunner.class)
public class PinchAndZoomImageActivityTest {

    @Test
    public void pinchZoomsTheImageWithinItsLimits() {
        // The intent a tap on an image search result builds (search.ImageViewHolder).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PinchAndZoomImageActivity.class);
        intent.putExtra("image_url", "http://127.0.0.1:8090/images/comet.jpg");
        PinchAndZoomImageActivity screen = Robolectric.buildActivity(PinchAndZoomImageActivity.class, intent).setup().get();
        View image = screen.findViewById(R.id.iv_image);
        assertEquals(1f, image.getScaleX(), 0f);

        // One finger moving zooms nothing.
        long t = SystemClock.uptimeMillis();
        screen.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 500, 0));
        screen.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 600, 500, 0));
        screen.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 600, 500, 0));
        assertEquals(1f, image.getScaleX(), 0f);

        // Fingers spread from 200 to 400 pixels apart: nearly twice the size (the detector starts past its slop).
        pinch(screen, 200, 400);
        assertTrue(String.valueOf(image.getScaleX()), image.getScaleX() > 1.5f && image.getScaleX() <= 2f);
        assertEquals(image.getScaleX(), image.getScaleY(), 0f);
        // Spread far more: no more than ten times.
        pinch(screen, 200, 1000);
        pinch(screen, 200, 1000);
        assertEquals(10f, image.getScaleX(), 0f);
        // Pinched together over and over: no less than a tenth.
        for (int i = 0; i < 4; i++) pinch(screen, 1000, 200);
        assertEquals(0.1f, image.getScaleX(), 0.0001f);
    }

    /** Two fingers centred at (540, 800), from one distance apart to another, in small steps. */
    private static void pinch(PinchAndZoomImageActivity screen, float fromSpan, float toSpan) {
        long down = SystemClock.uptimeMillis();
        screen.onTouchEvent(event(down, down, MotionEvent.ACTION_DOWN, 1, fromSpan));
        screen.onTouchEvent(event(down, down + 5, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, fromSpan));
        for (int step = 1; step <= 10; step++) {
            screen.onTouchEvent(event(down, down + 5 + step * 10, MotionEvent.ACTION_MOVE, 2, fromSpan + (toSpan - fromSpan) * step / 10));
        }
        screen.onTouchEvent(event(down, down + 120, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, toSpan));
        screen.onTouchEvent(event(down, down + 125, MotionEvent.ACTION_UP, 1, toSpan));
    }

    private static MotionEvent event(long down, long time, int action, int pointers, float span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 540 + (i == 0 ? -span / 2 : span / 2);
            coords[i].y = 800;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, time, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
    }
}
