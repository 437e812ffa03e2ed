package com.dratemex.mobile.client.android.analytics.events.player;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/**
 * The media item was left before its end; srcEventType names the event that ended it.
 */
public class VideoIncompleteEvent extends TelemetryEventWithMediaItem {

    private final String srcEventType;

    public VideoIncompleteEvent(MediaItem mediaItem, String srcEventType) {
        super(mediaItem);
        this.srcEventType = srcEventType;
    }

    @Override
    public String type() {
        return TelemetryEventType.VIDEO_INCOMPLETE.name();
    }

    public String getSrcEventType() { return srcEventType; }
}
