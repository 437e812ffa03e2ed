/*
 * Carries the View that shows the new surfaces, with two separate size pairs: the device's and the
 * surface's. The type string matches no TelemetryEventType constant, so fromString maps it to
 * OTHERS.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

import android.view.View;

/**
 * The player got new surfaces: the view that shows them, the device size and the surface size in pixels.
 */
public class SurfaceChangedEvent extends TelemetryEvent {

    private final View view;
    /**
     * The device size pair is stored apart from the surface size, and nothing checks that one fits
     * inside the other.
     */
    private final int deviceWidth;
    private final int deviceHeight;
    /**
     * The surface size is in pixels. For example, a 1920x1080 device with a 1280x720 surface keeps
     * both pairs exactly as passed in.
     */
    private final int surfaceWidth;
    private final int surfaceHeight;

    public SurfaceChangedEvent(View view, int deviceWidth, int deviceHeight, int surfaceWidth, int surfaceHeight) {
        this.view = view;
        this.deviceWidth = deviceWidth;
        this.deviceHeight = deviceHeight;
        this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;
    }

    @Override
    public String type() {
        return "SURFACE_CHANGED";
    }

    public View getView() { return view; }

    public int getDeviceWidth() { return deviceWidth; }

    public int getDeviceHeight() { return deviceHeight; }

    public int getSurfaceWidth() { return surfaceWidth; }

    public int getSurfaceHeight() { return surfaceHeight; }
}
