package com.dratemex.mobile.client.android.analytics.events.player;

/**
 * The core event types of the player. An event's type() is the name of its constant; every other
 * type (the player UI's events) is OTHERS.
 */
public enum TelemetryEventType {
    PLAYER_REQUESTED(true),
    PLAYER_INITIALIZED(true),
    PLAYER_LOADED(true),
    PLAYER_RELEASED(true),
    PLAY_REQUESTED(false),
    VIDEO_API(false),
    VIDEO_PREPARING(false),
    VIDEO_PREPARED(false),
    VIDEO_STARTED(false),
    VIDEO_PROGRESS(false),
    VIDEO_COMPLETED(false),
    VIDEO_INCOMPLETE(false),
    VIDEO_ERROR(false),
    POPOUT_BEGIN(true),
    NOT_IN_POPOUT(true),
    VOLUME_CHANGE(true),
    OM_AD_EVENT(true),
    VIDEO_BIT_RATE_CHANGED(false),
    VIDEO_STALLED(false),
    VIDEO_RESUMED(false),
    PAUSE_REQUESTED(false),
    SEEK_REQUESTED(false),
    SEEK_COMPLETED(false),
    NETWORK_REQUEST(false),
    PLAYER_SIZE_AVAILABLE(true),
    EXTRA_COMMON_PARAMS(true),
    VOLUME_CHANGE_OM(true),
    OTHERS(true);

    private final boolean sendWhilePlayingAd;

    TelemetryEventType(boolean sendWhilePlayingAd) {
        this.sendWhilePlayingAd = sendWhilePlayingAd;
    }

    /** Whether the event still goes out while an ad plays (content events wait for the content). */
    public boolean canSendWhilePlayingAd() {
        return sendWhilePlayingAd;
    }

    public static TelemetryEventType fromString(String type) {
        if (type == null) {
            return null;
        }
        for (TelemetryEventType value : values()) {
            if (value.name().equals(type)) {
                return value;
            }
        }
        return OTHERS;
    }
}
