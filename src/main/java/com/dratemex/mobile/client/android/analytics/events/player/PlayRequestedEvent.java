/*
 * Marks a play request for a media item at requestedTimeMs. Its type maps to PLAY_REQUESTED, which
 * is flagged not to go out while an ad plays, so it waits for the content.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

public class PlayRequestedEvent extends TelemetryEventWithMediaItem {

    private final long requestedTimeMs;

    public PlayRequestedEvent(MediaItem mediaItem, long requestedTimeMs) {
        super(mediaItem);
        this.requestedTimeMs = requestedTimeMs;
    }

    @Override
    public String type() {
        return TelemetryEventType.PLAY_REQUESTED.name();
    }

    public long getRequestedTimeMs() {
        return requestedTimeMs;
    }
}
