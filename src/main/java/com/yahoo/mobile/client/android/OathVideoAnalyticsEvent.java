/*
 * Gives each analytics event a short code that toString returns, so concatenating or logging a
 * constant yields the code rather than the constant name. For example, VIDEO_STALLED prints
 * "v_stall" and AD_INCOMPLETE prints "ad_ncomp". name() and valueOf still work on the Java
 * constant names, so looking up an event by its short code has to compare against toString
 * instead.
 */
package com.yahoo.mobile.client.android;

/**
 * 1) Analytics events are in snake_case.
 * 2) Prefixes such as v_, ui_ indicates the type of event or group that it is part of.
 */
public enum OathVideoAnalyticsEvent {
    VIDEO_REQUESTED("v_request"),
    VIDEO_PLAYER_INITIALIZED("v_pl_init"),
    VIDEO_API_CALL("v_api"),
    VIDEO_STARTED("v_start"),
    VIDEO_PROGRESS("v_prog"),
    VIDEO_VIEW("v_strm_view"),
    VIDEO_STALLED("v_stall"),
    VIDEO_STALLED_BEFORE_FIRST_FRAME("v_stall_bff"),
    VIDEO_BIT_RATE_CHANGED("v_btrt"),
    VIDEO_RESUMED("v_resm"),
    VIDEO_COMPLETED("v_comp"),
    VIDEO_INCOMPLETE("v_ncomp"),
    VIDEO_ABR("v_abr"),
    VIDEO_NETWORK_CALL_INFO("v_nt_call"),
    VIDEO_PLAY_PAUSE_TAP("ui_pp"),
    PLAYBACK_SCRUB("ui_seek"),
    PLAYBACK_SKIP("ui_skip"),
    VOLUME_TAP("ui_tv"),
    VOLUME_CHANGE("ui_cv"),
    CHROME_TOGGLE("ui_tc"),
    CAPTIONS_TOGGLE("ui_cctog"),
    CAPTIONS_LANGUAGE_CHANGE("ui_cclng"),
    CAPTIONS_STYLE_CHANGE("ui_ccstl"),
    CAPTIONS_BUTTON_TAP("ui_ccstg"),
    DISPLAY_MODE_TOGGLE("ui_fs"),
    REPLAY_TAP("ui_esrpl"),
    CAST_TAP("ui_chrmc"),
    CAST_CONNECTION("ui_cstcn"),
    CAST_PLAY_PAUSE("ui_cstpp"),
    CAST_DEVICE_SELECTION("ui_cstdvs"),
    CAST_CONNECTION_CANCEL("ui_cstcnc"),
    CAST_DISCONNECT("ui_cstdc"),
    CAST_DISCONNECT_SUCCESS("ui_cstdcs"),
    CAST_DISCONNECT_CANCEL("ui_cstdcc"),
    AUDIO_STREAM_LANGUAGE_CHANGE("ui_aslng"),
    /**
     * These log-level codes and the ad codes after them carry neither the v_ nor the ui_ prefix.
     */
    VIDEO_ERROR("error"),
    VIDEO_WARN("warn"),
    VIDEO_INFO("info"),
    AD_START("ad_start"),
    AD_COMPLETED("ad_comp"),
    AD_CLICK("ad_click"),
    AD_INCOMPLETE("ad_ncomp"),
    PLAYLIST_SCROLL("ui_pl_scrl")

    ;

    private final String mStringValue;

    OathVideoAnalyticsEvent(final String stringValue) {
        mStringValue = stringValue;
    }

    /**
     * Declared final, so no constant can replace its short code with a different string.
     */
    @Override
    public final String toString() {
        return mStringValue;
    }
}
