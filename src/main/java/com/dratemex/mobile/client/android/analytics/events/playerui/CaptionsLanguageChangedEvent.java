/*
 * Records the new captions or subtitles language with the play position in seconds. The type name
 * matches no TelemetryEventType constant, so fromString maps it to OTHERS, which can go out while
 * an ad plays.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui;

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;

/**
 * The captions or subtitles language changed.
 */
public class CaptionsLanguageChangedEvent extends TelemetryEvent {

    private final String language;
    private final long currentPositionSecs;

    public CaptionsLanguageChangedEvent(String language, long currentPositionSecs) {
        this.language = language;
        this.currentPositionSecs = currentPositionSecs;
    }

    @Override
    public String type() {
        return UiEventType.CAPTIONS_LANGUAGE_CHANGED.name();
    }

    public String getLanguage() { return language; }

    public long getCurrentPositionSecs() { return currentPositionSecs; }
}
