/*
 * Callback that receives each telemetry event as it is sent.
 */
package com.dratemex.mobile.client.android.analytics;

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;

public interface TelemetryListener {
    void onEvent(TelemetryEvent telemetryEvent);
}
