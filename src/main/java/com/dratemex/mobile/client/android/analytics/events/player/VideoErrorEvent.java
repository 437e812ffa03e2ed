/*
 * Carries an error code and a message for a media item whose playback failed. The type maps to
 * VIDEO_ERROR, which is flagged not to go out while an ad plays.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/**
 * Playback of the media item failed.
 */
public class VideoErrorEvent extends TelemetryEventWithMediaItem {

    private final String errorCode;
    private final String errorString;

    /**
     * Both strings are stored as given; neither is checked for null.
     */
    public VideoErrorEvent(MediaItem mediaItem, String errorCode, String errorString) {
        super(mediaItem);
        this.errorCode = errorCode;
        this.errorString = errorString;
    }

    @Override
    public String type() {
        return TelemetryEventType.VIDEO_ERROR.name();
    }

    public String getErrorCode() { return errorCode; }

    public String getErrorString() { return errorString; }
}
