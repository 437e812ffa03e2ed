package com.dratemex.mobile.client.android.analytics.events.playerui;

/**
 * The types of the player UI's events. An event's type() is the name of its constant; any other
 * type is UNDEFINED.
 */
public enum UiEventType {
    DISPLAY_MODE_TOGGLE,
    CHROME_TOGGLE,
    CAPTIONS_TOGGLE,
    CAPTIONS_LANGUAGE_CHANGED,
    CAPTIONS_STYLE_CHANGED,
    CAPTIONS_SETTINGS_DEEP_LINK_TAP,
    AUDIO_STREAM_LANGUAGE_CHANGE,
    VIDEO_PLAY_PAUSE_TAP,
    VOLUME_TAP,
    VOLUME_SLIDER_CHANGE,
    EXPERIENCE_UPDATE,
    PLAYBACK_SCRUB,
    PLAYBACK_SKIP,
    UNDEFINED;

    public static UiEventType fromString(String type) {
        for (UiEventType value : values()) {
            if (value.name().equals(type)) {
                return value;
            }
        }
        return UNDEFINED;
    }
}
