/*
 * Base for events tied to one media item. Each subclass passes the item through super, it is fixed
 * at construction, and getMediaItem returns it unchanged.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/**
 * An event about one media item.
 */
public abstract class TelemetryEventWithMediaItem extends TelemetryEvent {

    private final MediaItem mediaItem;

    protected TelemetryEventWithMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }
}
