/*
 * Ties system audio focus to audible playback: it requests transient focus while the bound player
 * is playing with an audio level above zero, and releases focus when playback pauses, the audio
 * level drops to zero, or the view detaches. The playback listener added in bind drives these
 * requests and releases, and a granted request also calls play on the shared AutoPlayControls. It
 * never vetoes auto-play. The focus-change listener ignores every change, so losing focus to
 * another app does not pause playback here.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors;

import android.content.Context;
import android.media.AudioManager;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.PlayerView;

public class AudioManagingRule implements AutoManagedPlayerViewBehavior.Rule {

    private VDMSPlayer player;
    private AudioManager audioManager;

    private final com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener.Base playbackEventListener = new PlaybackEventListener();

    /**
     * The same instance is passed to request and abandon, since the AudioManager matches the two
     * calls by listener.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new EmptyAudioFocusListener();

    private final AutoManagedPlayerViewBehavior.AutoPlayControls autoPlayControls;

    public AudioManagingRule(AutoManagedPlayerViewBehavior.AutoPlayControls autoPlayControls, Context context) {
        this.autoPlayControls = autoPlayControls;
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void bind(VDMSPlayer vdmsPlayer) {

        if (player != null) {
            player.removePlaybackEventListener(playbackEventListener);
        }

        player = vdmsPlayer;

        if (player == null) {
            return;
        }

        // A player that is already playing when bound gets focus at once, because its onPlaying
        // event came before this listener was added.
        ensureToGetAudioFocus(player);
        vdmsPlayer.addPlaybackEventListener(playbackEventListener);
    }

    public void ensureToGetAudioFocus(VDMSPlayer vdmsPlayer) {
        if (vdmsPlayer != null && vdmsPlayer.getEngineState().inPlayingState() && vdmsPlayer.getAudioLevel() > 0) {
            getAudioFocus();
        }
    }

    private void getAudioFocus() {
        // Requests transient focus on the music stream; any result other than granted leaves
        // playback as it is.
        boolean hasAudioFocus = AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (hasAudioFocus) {
            // Goes through AutoPlayControls, so the behavior's own checks and rules still decide
            // whether play happens.
            autoPlayControls.play();
        }
    }

    @Override
    public void onViewAttachedToWindow(PlayerView playerView) {

    }

    @Override
    public void onViewDetachedFromWindow(PlayerView playerView) {
        // Focus is released on detach even if playback is still running.
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    @Override
    public boolean videoCanPlay() {
        return true;
    }

    class PlaybackEventListener
            extends com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener.Base {

        private PlaybackEventListener() {}

        @Override
        public void onPaused() {
            super.onPaused();
            audioManager.abandonAudioFocus(audioFocusListener);
        }

        @Override
        public void onPlaying() {
            super.onPlaying();
            if (player != null && player.getAudioLevel() > 0) {
                getAudioFocus();
            }
        }

        @Override
        public void onAudioChanged(long bitrate, float audioLevel, float volume) {
            super.onAudioChanged(bitrate, audioLevel, volume);
            // Muting or lowering the level to zero releases focus, and raising it again while
            // playing requests focus again.
            if (player != null && player.getEngineState().inPlayingState() && player.getAudioLevel() > 0) {
                getAudioFocus();
            } else {
                audioManager.abandonAudioFocus(audioFocusListener);
            }
        }
    }

    static class EmptyAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        private EmptyAudioFocusListener() {}

        @Override
        public void onAudioFocusChange(int focusChange) {
            // unused.
        }
    }
}
