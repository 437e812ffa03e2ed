/*
 * The callbacks a presentation uses to report control taps, caption availability, audio track
 * switches, cast state and errors. Each method carries only the values its log entry needs.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import java.util.Map;

/**
 * Receives the user's actions on a presentation's controls and its cast and playback errors, for
 * instrumentation.
 */
public interface VideoPresentationInstrumentationListener {

    void logVolumeToggleTapped(boolean muted);

    void logPlayPauseTap(boolean shouldPlay);

    void logChromeToggle(boolean areTapsDisabled);

    void isClosedCaptionAvailable(boolean areCaptionsAvailable);

    void isClosedCaptionEnabled(boolean areCaptionsEnabled);

    void setInstrumentationExtras(Map<String, Object> instrumentationExtras);

    void logAudioStreamChanged(String previousStream, String currentStream);

    void logCastConnectionStateChanged(boolean casted, long playtimeMs);

    void logGeneralPlaybackError(String subcategory, String message);

    /**
     * Both times are in milliseconds, so a cast error can be placed within the playback.
     */
    void logCastError(String subcategory, String message, long playbackPositionMs, long playbackLengthMs);

    void logAdClick(String adClickUrl);

    void logDeepLinkError(String subcategory, String message);
}
