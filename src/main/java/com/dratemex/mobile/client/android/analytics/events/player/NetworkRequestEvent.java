/*
 * Records one playback network request: its URI, response code and duration in milliseconds. All
 * fields are final and set once in the constructor. The type maps to NETWORK_REQUEST, which is
 * flagged not to go out while an ad plays.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

/**
 * A network request of playback completed; these may come from loader threads.
 */
public class NetworkRequestEvent extends TelemetryEvent {

    private final String uri;
    private final long responseCode;
    private final long durationMs;

    public NetworkRequestEvent(String uri, long responseCode, long durationMs) {
        this.uri = uri;
        this.responseCode = responseCode;
        this.durationMs = durationMs;
    }

    @Override
    public String type() {
        return TelemetryEventType.NETWORK_REQUEST.name();
    }

    public String getUri() { return uri; }

    public long getResponseCode() { return responseCode; }

    public long getDurationMs() { return durationMs; }
}
