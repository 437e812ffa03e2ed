/*
 * Records whether the player's controls became visible, with the play position in seconds. The
 * type name matches no TelemetryEventType constant, so fromString gives OTHERS.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui;

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;

/**
 * The player's controls were shown or hidden.
 */
public class ChromeToggleEvent extends TelemetryEvent {

    private final boolean chromeVisible;
    private final long currentPositionSecs;

    public ChromeToggleEvent(boolean chromeVisible, long currentPositionSecs) {
        this.chromeVisible = chromeVisible;
        this.currentPositionSecs = currentPositionSecs;
    }

    @Override
    public String type() {
        return UiEventType.CHROME_TOGGLE.name();
    }

    /**
     * Inverts the stored visibility, so showing the controls gives false here and hiding them
     * gives true.
     */
    public boolean isChromeHidden() { return !chromeVisible; }

    public long getCurrentPositionSecs() { return currentPositionSecs; }
}
