package com.dratemex.mobile.client.android.analytics.events.player;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/**
 * A pause of the content was requested, with the lightray metrics of the play so far.
 */
public class PauseRequestedEvent extends TelemetryEventWithMediaItem {

    private final String lightrayMetrics;

    public PauseRequestedEvent(MediaItem mediaItem, String lightrayMetrics) {
        super(mediaItem);
        this.lightrayMetrics = lightrayMetrics;
    }

    @Override
    public String type() {
        return TelemetryEventType.PAUSE_REQUESTED.name();
    }

    public String getLightrayMetrics() { return lightrayMetrics; }
}
