/*
 * Records a switch of audio language from one value to another, with the play position in seconds
 * rather than the milliseconds the player events use. The type name is not a TelemetryEventType
 * constant, so fromString maps it to OTHERS.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui;

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;

/**
 * The user picked another audio language.
 */
public class AudioStreamLanguageChangeEvent extends TelemetryEvent {

    private final String from;
    private final String to;
    /**
     * Unlike the player events, this position is in seconds. For example, 90 means one and a half
     * minutes in.
     */
    private final long currentPositionSecs;

    public AudioStreamLanguageChangeEvent(String from, String to, long currentPositionSecs) {
        this.from = from;
        this.to = to;
        this.currentPositionSecs = currentPositionSecs;
    }

    @Override
    public String type() {
        return UiEventType.AUDIO_STREAM_LANGUAGE_CHANGE.name();
    }

    public String getFrom() { return from; }

    public String getTo() { return to; }

    public long getCurrentPositionSecs() { return currentPositionSecs; }
}
