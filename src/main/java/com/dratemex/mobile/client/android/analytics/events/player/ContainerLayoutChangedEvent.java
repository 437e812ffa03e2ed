package com.dratemex.mobile.client.android.analytics.events.player;

/**
 * The view holding the player was laid out again: the device size and the view size in pixels.
 */
public class ContainerLayoutChangedEvent extends TelemetryEvent {

    private final int deviceWidth;
    private final int deviceHeight;
    private final int viewWidth;
    private final int viewHeight;

    public ContainerLayoutChangedEvent(int deviceWidth, int deviceHeight, int viewWidth, int viewHeight) {
        this.deviceWidth = deviceWidth;
        this.deviceHeight = deviceHeight;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    @Override
    public String type() {
        return "CONTAINER_LAYOUT_CHANGED";
    }

    public int getDeviceWidth() { return deviceWidth; }

    public int getDeviceHeight() { return deviceHeight; }

    public int getViewWidth() { return viewWidth; }

    public int getViewHeight() { return viewHeight; }
}
