package com.quatador.mobile.ads.sponsoredmoments.panorama;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Turns the device's rotation about its vertical axis into panorama scrolling: half a turn pans
 * across the whole panorama. Turning left shows more of the left side.
 */
public final class GyroscopeScroller implements SensorEventListener {
    private static final float NANOS_PER_SECOND = 1000000000.0f;

    /**
     * Set while the gyroscope listener is registered.
     */
    public SensorManager sensorManager;
    /**
     * While set, the device's turns scroll the panorama.
     */
    public boolean panoramaStill;
    private final HorizontalScrollView scrollView;
    private long lastTimestamp;
    // Sub-pixel turns are carried over, so slow turns still add up to a scroll.
    private float pendingOffset;

    public GyroscopeScroller(HorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /**
     * Registers once; a device without a gyroscope leaves sensorManager null.
     */
    public final void register(Context context) {
        if (sensorManager != null) {
            return;
        }
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscope = manager != null ? manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) : null;
        if (gyroscope != null) {
            lastTimestamp = 0;
            pendingOffset = 0;
            sensorManager = manager;
            manager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        long last = lastTimestamp;
        lastTimestamp = event.timestamp;
        View content = scrollView.getChildAt(0);
        if (last == 0 || !panoramaStill || content == null) {
            return;
        }
        int range = content.getWidth() - scrollView.getWidth();
        if (range <= 0) {
            return;
        }
        // values[1] is the turn rate in rad/s about the device's y axis, positive to the left.
        float angle = event.values[1] * (event.timestamp - last) / NANOS_PER_SECOND;
        pendingOffset += (float) (-angle / Math.PI * range);
        int offset = (int) pendingOffset;
        if (offset != 0) {
            pendingOffset -= offset;
            scrollView.scrollBy(offset, 0);
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
