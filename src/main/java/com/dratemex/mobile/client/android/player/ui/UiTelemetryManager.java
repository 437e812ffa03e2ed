package com.dratemex.mobile.client.android.player.ui;

import com.dratemex.mobile.client.android.analytics.events.playerui.AudioStreamLanguageChangeEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsLanguageChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsSettingsDeepLinkTapEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsStyleChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsToggleEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.ChromeToggleEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.PlayPauseTapEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.PlaybackScrubEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.PlaybackSkipEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.VolumeChangeEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.VolumeTapEvent;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.captions.CaptionStyleCompat;

import java.util.concurrent.TimeUnit;

/**
 * Builds player UI analytics events and hands them to the player's logEvent. Every method
 * dereferences the player, so it must be non-null. Most events are stamped with the current
 * position in whole seconds.
 */
public class UiTelemetryManager {

    /**
     * Log that a user has manually changed their language selection
     *
     * @param player The player of the video.
     * @param from The language the user was on
     * @param to The language the user changed to
     */
    public void logAudioStreamLanguageChange(VDMSPlayer player, String from, String to) {
        long videoPosition = getCurrentPositionSeconds(player);
        AudioStreamLanguageChangeEvent event = new AudioStreamLanguageChangeEvent(from, to, videoPosition);
        player.logEvent(event);
    }

    /**
     * Action values sent in PlayPauseTapEvent: PLAY when playing is true, PAUSE otherwise.
     */
    public static final String PLAY = "play";
    public static final String PAUSE = "pause";

    /**
     * Called when the play/pause button is tapped
     */
    public void logPlayPauseTap(VDMSPlayer player, boolean playing) {
        // Sends the position and the watched duration, both converted from milliseconds to whole
        // seconds.
        PlayPauseTapEvent event = new PlayPauseTapEvent(playing ? PLAY : PAUSE,
            getCurrentPositionSeconds(player), TimeUnit.MILLISECONDS.toSeconds(player.getDurationWatchedMs()));
        player.logEvent(event);
    }

    /**
     * Called when the progress bar is dragged to scrub
     *
     * @param player The player of the video.
     * @param delta The difference between the previous watched time and the time about to jump to.
     * @param fromSecond     The position, in milliseconds, that the video was jumping from.
     * @param toSecond       The position, in milliseconds, that the video is jumping to.
     */
    public void logPlaybackScrub(VDMSPlayer player, long delta, long fromSecond, long toSecond) {
        // delta is passed through unchanged, while the from and to positions and the watched
        // duration are converted from milliseconds to whole seconds.
        player.logEvent(new PlaybackScrubEvent(delta, TimeUnit.MILLISECONDS.toSeconds(fromSecond),
            TimeUnit.MILLISECONDS.toSeconds(toSecond), TimeUnit.MILLISECONDS.toSeconds(player.getDurationWatchedMs())));
    }

    /**
     * Called when the skip button is tapped
     */
    public void logPlaybackSkip(VDMSPlayer player, long impressionId) {
        // Carries only the impression id; no playback position is recorded.
        player.logEvent(new PlaybackSkipEvent(impressionId));
    }

    /**
     * Called when the mute button is tapped
     *
     * @param mute - boolean state of if the player was muted by the mute button
     */
    public void logVolumeTap(VDMSPlayer player, boolean mute) {
        player.logEvent(new VolumeTapEvent(mute, getCurrentPositionSeconds(player)));
    }

    /**
     * Called when the volume control dragged
     */
    public void logVolumeChange(VDMSPlayer player, int sliderBefore, int sliderAfter) {
        player.logEvent(new VolumeChangeEvent(sliderBefore, sliderAfter, getCurrentPositionSeconds(player)));
    }

    /**
     * Called when the player chrome visibility is toggled
     *
     * @param isVisible - boolean state of chrome being visible
     */
    public void logChromeToggle(VDMSPlayer player, boolean isVisible) {
        player.logEvent(new ChromeToggleEvent(isVisible, getCurrentPositionSeconds(player)));
    }

    /**
     * Called when the captions enabled or disabled state changes
     */
    public void logCaptionsToggle(VDMSPlayer vdmsPlayer, boolean captionsEnabled) {
        vdmsPlayer.logEvent(new CaptionsToggleEvent(captionsEnabled, getCurrentPositionSeconds(vdmsPlayer)));
    }

    /**
     * Called when the captions or subtitles language changes
     *
     * @param player   the video player
     * @param language the new language.
     */
    public void logCaptionsLanguageChanged(VDMSPlayer player, String language) {
        player.logEvent(new CaptionsLanguageChangedEvent(language, getCurrentPositionSeconds(player)));
    }

    /**
     * Called when the captions or subtitles style changes
     *
     * @param player the video player
     * @param style  the new caption style.
     */
    public void logCaptionsStyleChanged(VDMSPlayer player, CaptionStyleCompat style) {
        // Styles that are keys of PRESET_NAMES are logged by their preset name; any other style is
        // logged as CUSTOM.
        String preset = "CUSTOM";
        if (CaptionStyleCompat.PRESET_NAMES.containsKey(style)) {
            preset = CaptionStyleCompat.PRESET_NAMES.get(style);
        }

        player.logEvent(new CaptionsStyleChangedEvent(preset, getCurrentPositionSeconds(player)));
    }

    /**
     * Called when the captions settings deep link is tapped.
     */
    public void logCaptionsSettingsDeepLink(VDMSPlayer player) {
        player.logEvent(new CaptionsSettingsDeepLinkTapEvent(getCurrentPositionSeconds(player)));
    }


    /**
     * The conversion truncates toward zero, so 1999 ms is logged as 1 s and 999 ms as 0.
     */
    protected long getCurrentPositionSeconds(VDMSPlayer player) {
        return TimeUnit.MILLISECONDS.toSeconds(player.getCurrentPositionMs());
    }
}
