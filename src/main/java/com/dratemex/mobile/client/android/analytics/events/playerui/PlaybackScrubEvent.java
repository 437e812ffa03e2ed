/*
 * Immutable telemetry event for a scrub, holding the positions before and after it and the time
 * watched, all set once by the constructor; type() reports the name of PLAYBACK_SCRUB.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui;

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;

/**
 * The user scrubbed from one position to another.
 */
public class PlaybackScrubEvent extends TelemetryEvent {

    /**
     * Stored as given: the constructor does not derive it from the two positions, so it need not
     * equal scrubEndMs minus scrubBeginMs.
     */
    private final long scrubDelta;
    private final long scrubBeginMs;
    private final long scrubEndMs;
    private final long durationWatchedMs;

    public PlaybackScrubEvent(long scrubDelta, long scrubBeginMs, long scrubEndMs, long durationWatchedMs) {
        this.scrubDelta = scrubDelta;
        this.scrubBeginMs = scrubBeginMs;
        this.scrubEndMs = scrubEndMs;
        this.durationWatchedMs = durationWatchedMs;
    }

    @Override
    public String type() {
        return UiEventType.PLAYBACK_SCRUB.name();
    }

    public long getScrubDelta() { return scrubDelta; }

    public long getScrubBeginMs() { return scrubBeginMs; }

    public long getScrubEndMs() { return scrubEndMs; }

    public long getDurationWatchedMs() { return durationWatchedMs; }
}
