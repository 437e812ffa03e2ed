/*
 * Carries the View the player now sits in. Its type string matches no TelemetryEventType constant,
 * so fromString maps it to OTHERS.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

import android.view.View;

/**
 * The player was put into another container view.
 */
public class ContainerViewChangedEvent extends TelemetryEvent {

    private final View container;

    public ContainerViewChangedEvent(View container) {
        this.container = container;
    }

    @Override
    public String type() {
        return "CONTAINER_VIEW_CHANGED";
    }

    public View getContainer() { return container; }
}
