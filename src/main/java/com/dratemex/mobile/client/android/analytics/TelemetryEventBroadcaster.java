/*
 * Fans each telemetry event out to every registered listener, and is itself a listener. The
 * copy-on-write set lets listeners register or unregister while an event is being delivered.
 */
package com.dratemex.mobile.client.android.analytics;

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Sends each decorated telemetry event to every registered listener.
 */
public class TelemetryEventBroadcaster implements TelemetryListener {

    private final CopyOnWriteArraySet<TelemetryListener> listeners = new CopyOnWriteArraySet<>();

    public void registerListener(TelemetryListener listener) {
        // Null is ignored, and adding a listener that is already registered has no effect, since
        // the set holds each listener once.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(TelemetryListener listener) {
        listeners.remove(listener);
    }

    /** Drops every listener; no event is sent after this. */
    public void destroy() {
        listeners.clear();
    }

    @Override
    public void onEvent(TelemetryEvent telemetryEvent) {
        // Iterates over a snapshot, so changes made during delivery apply from the next event. An
        // exception from one listener stops delivery to the listeners after it.
        for (TelemetryListener listener : listeners) {
            listener.onEvent(telemetryEvent);
        }
    }
}
