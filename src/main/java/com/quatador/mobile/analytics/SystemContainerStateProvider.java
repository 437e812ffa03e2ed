package com.quatador.mobile.analytics;

import com.yahoo.i13n.tracking.StateTrackingWebView;

/**
 * Gives a tracked web view the state of the app that holds it (launching, foreground or background).
 */
final class SystemContainerStateProvider implements StateTrackingWebView.ContainerStateDelegate {
    @Override
    public String getContainerState() {
        final AnalyticsTracker tracker = AnalyticsConfig.getInstance().tracker;
        return (tracker == null) ? AnalyticsTracker.AppState.LAUNCHING.toString() : tracker.getAppStateName();
    }
}
