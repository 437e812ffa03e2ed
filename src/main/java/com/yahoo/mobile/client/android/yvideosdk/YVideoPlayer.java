/*
 * An app gets the player only through Factory.createPlayer, which wraps a toolbox. The constructor
 * wires a VideoPlayerEventManager into the toolbox's playback, play-time, scrub and video-load
 * listeners. The manager reports back through the inner EventListener, which forwards each event,
 * with this player, to the app's YVideoListener. Playback commands go straight to the toolbox,
 * while the current status comes from the event manager.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import java.util.Map;

/**
 * The player an app gets from YVideoPlayerBuilder.into(): drives the toolbox behind it and turns
 * the toolbox's events into playback statuses for the app's YVideoListener.
 */
public class YVideoPlayer {

    public enum WindowState {
        WINDOWED,
        FULLSCREEN
    }

    private final YVideoToolboxWithActivity toolbox;
    private final VideoPlayerEventManager eventManager;
    private YVideoListener videoListener;

    private YVideoPlayer(YVideoToolboxWithActivity toolbox) {
        this.toolbox = toolbox;
        // The event manager must exist before the registrations below, since each of them hands it
        // to the toolbox.
        this.eventManager = new VideoPlayerEventManager(new EventListener(), toolbox);
        toolbox.registerPlaybackEventListener(eventManager);
        toolbox.getPlaybackPlayTimeChangedListener().registerListener(eventManager);
        toolbox.getVideoScrubEventListener().registerListener(eventManager);
        toolbox.setVideoLoadListener(eventManager);
    }

    public YVideoToolbox getToolbox() {
        return toolbox;
    }

    public VideoPresentation getPresentation() {
        return toolbox.getPresentation();
    }

    /**
     * The listener is handed to the event manager; this player's own videoListener field changes
     * only when EventListener.setVideoListener is called.
     */
    public void setVideoListener(YVideoListener videoListener) {
        eventManager.setVideoListener(videoListener);
    }

    /** A player restored from a completed video starts at status 6 (completed), else at 0. */
    void allowReload(boolean playbackCompleted) {
        eventManager.initialize(playbackCompleted);
    }

    /**
     * The status is tracked by the event manager from the toolbox's events, not asked of the
     * toolbox.
     */
    public int getPlaybackStatus() {
        return eventManager.getPlaybackStatus();
    }

    public void loadVideo() {
        toolbox.loadVideo();
    }

    /**
     * Play, pause and seeking return the toolbox's answer unchanged, so false means the toolbox
     * refused the command.
     */
    public boolean play() {
        return toolbox.play();
    }

    public boolean pause() {
        return toolbox.pause();
    }

    public void mute() {
        toolbox.setMuted(true);
    }

    public void unmute() {
        toolbox.setMuted(false);
    }

    public long getDuration() {
        return toolbox.getMaxPlayTime();
    }

    public boolean setPlaybackPosition(long positionMs) {
        return toolbox.seekTo(positionMs);
    }

    public YVideoState captureVideoState() {
        return toolbox.captureVideoState();
    }

    /** Shows the controls of an inline player; other presentations show their own. */
    public void showPlayerControls() {
        VideoPresentation presentation = getPresentation();
        if (presentation instanceof InlineVideoPresentation) {
            ((InlineVideoPresentation) presentation).showControls();
        }
    }

    /** Passes the event manager's findings on to the app's listener, with this player. */
    private final class EventListener implements VideoPlayerEventManager.EventListener {
        @Override
        public void onPlaybackStatusChanged(int playbackStatus, String contentType, String... extraInfo) {
            // Until videoListener is set, each forwarder here drops its event instead of queuing
            // it.
            if (videoListener != null) {
                videoListener.onPlaybackStatusChanged(YVideoPlayer.this, playbackStatus, contentType, extraInfo);
            }
        }

        @Override
        public void onPlaybackPositionChanged(long playbackPosition, String contentType) {
            if (videoListener != null) {
                videoListener.onPlaybackPositionChanged(YVideoPlayer.this, playbackPosition, contentType);
            }
        }

        @Override
        public void onVideoMetadataAvailable(Map<String, Object> metadata) {
            if (videoListener != null) {
                videoListener.onVideoMetadataAvailable(YVideoPlayer.this, metadata);
            }
        }

        @Override
        public void onWindowStateChanging(WindowState windowState) {
            if (videoListener != null) {
                videoListener.onWindowStateChanging(YVideoPlayer.this, windowState);
            }
        }

        @Override
        public void onWindowStateChanged(WindowState windowState) {
            if (videoListener != null) {
                videoListener.onWindowStateChanged(YVideoPlayer.this, windowState);
            }
        }

        @Override
        public void setVideoListener(YVideoListener listener) {
            // This is the only write of videoListener, so the app's listener takes effect only
            // when this method is called.
            videoListener = listener;
        }
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * The constructor is private, so this is the only way to build a player. Each call creates
         * a new event manager and registers it with the given toolbox.
         */
        public static YVideoPlayer createPlayer(YVideoToolboxWithActivity toolbox) {
            return new YVideoPlayer(toolbox);
        }
    }
}
