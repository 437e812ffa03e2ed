/*
 * Records when a media item finished preparing. The type maps to VIDEO_PREPARED, which is flagged
 * not to go out while an ad plays.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

public class VideoPreparedEvent extends TelemetryEventWithMediaItem {

    private final long preparedTime;

    public VideoPreparedEvent(MediaItem mediaItem, long preparedTime) {
        super(mediaItem);
        this.preparedTime = preparedTime;
    }

    @Override
    public String type() {
        return TelemetryEventType.VIDEO_PREPARED.name();
    }

    public long getPreparedTime() {
        return preparedTime;
    }
}
