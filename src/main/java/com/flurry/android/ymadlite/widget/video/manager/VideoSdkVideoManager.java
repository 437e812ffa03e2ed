/*
 * Plays a native video ad through the video SDK's YVideoPlayer and keeps its playback state on the
 * ad unit so that a later load can resume it. loadVideoAdView builds the player into a container,
 * either from a VideoState the ad unit already holds or from the ad's video URL. It then attaches
 * the playback listener, the inline presentation listener and the pre-play overlay. Play, pause
 * and the status callbacks write the player's captured state into that shared VideoState through
 * saveVideoState. Full screen is a delayed push of the inner FullScreenPresentation onto the
 * player's toolbox; zooming out pops it, and onPopped restores the inline audio and view tracking.
 * The nested OverlayProvider adapts the ad's own overlays to the SDK's overlay interface.
 */
package com.flurry.android.ymadlite.widget.video.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.flurry.android.common.util.NetworkUtils;
import com.flurry.android.FlurryAdModule;
import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.internal.YahooNativeAdUnit;
import com.flurry.android.ymadlite.widget.video.overlay.VideoAdOverlay;
import com.flurry.android.ymadlite.widget.video.overlay.VideoOverlayProvider;
import com.flurry.android.ymadlite.widget.video.state.VideoState;
import com.flurry.android.ymadlite.widget.video.view.FullScreenVideoAdSplitView;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoState;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.YCustomOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.YOverlayProvider;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.FullscreenPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.PresentationControlListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Map;

public final class VideoSdkVideoManager extends AbstractVideoManager {

    private static final String TAG = VideoSdkVideoManager.class.getSimpleName();

    /**
     * Set only by loadVideoAdView and left null when it returns early for a missing VideoSection.
     * The query methods check for null, but mute, unMute, seekTo and saveVideoState call it
     * directly, so they need a loaded player.
     */
    private YVideoPlayer mPlayer;
    /**
     * The pre-play overlay view now attached to the container, or null when none is shown;
     * hidePrePlayOverlay relies on it to remove exactly that view.
     */
    private View mPrePlayOverlay;
    /**
     * Compared with the video URL's file extension; a match selects mime type 1 in the input
     * options.
     */
    private static final String MIME_TYPE_HLS = "m3u8";
    /**
     * Gap between starting playback and pushing the full-screen presentation onto the player.
     */
    private static final int TRANSITION_FULL_SCREEN_DELAY_MILLIS = 50;

    @Override
    public final void loadVideoAdView(
            ViewGroup container, int position) {

        super.loadVideoAdView(container, position);

        // When auto-loop is on, the wrapper drops the completed-video overlay, so a looping ad
        // never shows a post-play screen.
        VideoSdkVideoManager.OverlayProvider overlayProvider
                = new VideoSdkVideoManager.OverlayProvider(getOverlayProvider(), autoLoopEnabled());

        // Example: full screen enabled, its icon visible and the audio icon visible gives a
        // visible mute icon and a hidden toggle. The inline controls show the full-screen toggle
        // only when the mute icon is hidden.
        boolean fullScreenToggleVisible = fullScreenEnabled() && fullScreenIconVisible();
        boolean muteIconVisible = audioIconVisible();

        // Play/pause and seeking are always off inline; taps reach performVideoClick and zoom-in
        // reaches playInFullScreen through InlinePresentationListener.
        YVideoPlayerControlOptions options = YVideoPlayerControlOptions.builder()
                .withPlayPauseButtonVisible(false)
                .withSeekingEnabled(false)
                .withSeekBarVisible(seekBarVisible())
                .withTimeRemainingVisible(timeVisible())
                .withFullScreenToggleVisible(fullScreenToggleVisible && !muteIconVisible)
                .withMuteIconVisible(muteIconVisible)
                .build();

        final String experienceName = "gemini";

        // A VideoState already on the ad unit carries the player state captured by saveVideoState,
        // so loadVideoWithState restores the player from it. Otherwise the player loads from the
        // ad's URL and a fresh VideoState is created.
        VideoState existingVideoState = (VideoState) getNativeAdUnit().getVideoState();
        if (existingVideoState != null) {
            // Re-use the existing video state
            YVideoState videoState = (YVideoState) existingVideoState.getCustomVideoState();
            mPlayer = YVideoSdk.getInstance().loadVideoWithState(videoState, experienceName)
                    .withOverlayProvider(overlayProvider)
                    .withPlayerControlOptions(options)
                    .into(container);
        } else {
            // No video state, use input options
            YahooNativeAdUnit.VideoSection videoSection = getNativeAdUnit().getVideoSection();
            // Without a VideoSection there is no URL to play, so the manager tears itself down and
            // mPlayer stays null.
            if (videoSection == null) {
                Flog.e(TAG,
                        "No VideoSection in YahooNativeAdUnit. Destroying VideoManager.");
                destroy();
                return;
            }

            URL videoUrl = videoSection.getURL();
            String videoUri = videoUrl.toString();
            // Example: a URL whose extension is "m3u8" gives mime type 1, while one ending in
            // "mp4" gives 0.
            String extension = getFileExtensionFromUrl(videoUri);

            // Mime type 1 for HLS streams, 0 otherwise
            final InputOptions inputOptions = InputOptions.builder()
                    .videoUrl(videoUrl.toString())
                    .repeatMode(autoLoopEnabled())
                    .experienceName(experienceName)
                    .mimeType(extension.equals(MIME_TYPE_HLS) ? 1 : 0)
                    .build();
            mPlayer = YVideoSdk.getInstance().loadVideoWithInputOptions(inputOptions)
                    .withPlayerControlOptions(options)
                    .withOverlayProvider(overlayProvider)
                    .into(container);
            existingVideoState = new VideoState();
        }

        // Both branches store a VideoState here, so getVideoState is non-null for the
        // playback-started check below and for every later saveVideoState.
        setVideoState(existingVideoState);

        mPlayer.showPlayerControls();
        mPlayer.setVideoListener(new VideoSdkVideoManager.VideoAdListener());
        // Reapplies the stored audio preference to the new player, which mutes or unmutes it now
        // that mPlayer is set.
        setAudioEnabled(audioEnabled());

        // Set the presentation control listener
        VideoSdkVideoManager.InlinePresentationListener presentationListener =
                new VideoSdkVideoManager.InlinePresentationListener();
        // Inline taps and zoom-in requests from the player's presentation are routed back to this
        // manager.
        mPlayer.getPresentation().setPresentationControlListener(presentationListener);

        startTrackVideoView();

        // Any earlier overlay is removed first so a reload cannot stack two; a new one is added
        // only if the stored state says playback never started.
        hidePrePlayOverlay();
        if (!getVideoState().playbackStarted()) {
            showPrePlayOverlay();
        }
    }

    @Override
    public final boolean play() {
        // The superclass decides whether playback may start; only then is the player started and
        // the unpaused flag captured into the VideoState.
        if (super.play()) {
            mPlayer.play();

            getVideoState().setPlaybackPaused(false);
            saveVideoState();
            return true;
        }
        return false;
    }

    // Start playback in full screen
    @Override
    public final boolean playInFullScreen() {
        if (super.playInFullScreen()) {
            // A completed video is rewound to zero, so entering full screen replays it instead of
            // showing the end.
            if (completed()) {
                // If playback has been completed, start playing from the beginning
                seekTo(0);
            }

            unMute();

            // This goes through this class's play, so the superclass check runs again and the
            // state is saved.
            play();

            // Push the full screen presentation after a short delay
            FlurryAdModule.getInstance().postOnMainHandlerDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewGroup container = getContainer();
                    // If the manager no longer has a container when the delay ends, nothing is
                    // pushed and playback stays inline.
                    if (container != null) {
                        Context context = container.getContext();
                        final PresentationControlListener presentationControlListener =
                                new VideoSdkVideoManager.FullScreenPresentationListener();
                        final FullScreenPresentation
                                fullScreenPresentation = new FullScreenPresentation(context);
                        fullScreenPresentation.setIsContentanAd(false);
                        fullScreenPresentation.setPresentationControlListener(presentationControlListener);
                        // The full-screen presentation gets its own OverlayProvider built from a
                        // clone of the ad's overlays; a failed clone passes null.
                        fullScreenPresentation.provideExtendedOverlays(VideoSdkVideoManager.this.cloneOverlayProvider());
                        // Feeding the last sensed orientation makes the first layout in
                        // getContentView match the device's current orientation.
                        fullScreenPresentation.onSensedOrientation(fullScreenPresentation.getLastSensedOrientation());
                        fullScreenPresentation.setClickUrl(getNativeAdUnit().getClickUrl());
                        fullScreenPresentation.setInteractionType(getNativeAdUnit().getInteractionTypeVal()) ;
                        fullScreenPresentation.setSplitViewEnabled(fullScreenSplitViewEnabled()) ;
                        // Pushing onto the toolbox moves the running player into this
                        // presentation, which then calls onPushed.
                        fullScreenPresentation.push(mPlayer.getToolbox());
                    }
                }
            }, TRANSITION_FULL_SCREEN_DELAY_MILLIS);
            return true;
        }
        return false;
    }

    @Override
    public final boolean replay() {
        if (super.replay()) {
            // Rewinding before play makes a replay always start from the beginning.
            seekTo(0);

            play();
            return true;
        }
        return false;
    }

    @Override
    public final void pause() {
        // Records the paused flag and captures the player state, so a later load restores a paused
        // player.
        if (mPlayer != null) {
            mPlayer.pause();

            getVideoState().setPlaybackPaused(true);
            saveVideoState();
        }
    }

    @Override
    public final void destroy() {
        super.destroy();

        if (mPlayer != null) {
            // The listener is detached first, so no status callbacks reach this manager while the
            // player is torn down.
            mPlayer.setVideoListener(null);

            VideoPresentation presentation = mPlayer.getPresentation();
            if (presentation != null) {
                YVideoToolbox toolbox = presentation.getPlayer();
                if (toolbox != null) {
                    // While presenting, a presentation pushed over another is popped back to the
                    // previous one; a lone presentation is cleared and its toolbox destroyed. The
                    // current presentation is destroyed in every case.
                    if (presentation.isPresenting()) {
                        if (presentation.getPreviousPresentation() != null) {
                            presentation.pop();
                        } else {
                            presentation.present(null);
                            toolbox.destroy();
                        }
                    }
                }
                presentation.destroy();
            }
        }
    }

    // Mute/Unmute the ad
    @Override
    public final void setAudioEnabled(boolean enabled) {
        // The superclass records the preference even before a player exists; the player itself is
        // muted or unmuted only when loaded.
        super.setAudioEnabled(enabled);

        if (mPlayer != null) {
            if (enabled) {
                unMute();
            } else {
                mute();
            }
        }
    }

    @Override
    public final void mute() {
        mPlayer.mute();
    }

    @Override
    public final void unMute() {
        mPlayer.unmute();
    }

    // Playback status 3: playing
    @Override
    public final boolean playing() {
        return mPlayer != null && mPlayer.getPlaybackStatus() == 3;
    }

    @Override
    final void seekTo(long positionMillis) {
        mPlayer.setPlaybackPosition(positionMillis);
    }

    @Override
    final void saveVideoState() {
        // Save the state of the player
        YVideoState videoState = mPlayer.captureVideoState();
        getVideoState().setCustomVideoState(videoState);

        super.saveVideoState();
    }

    // Playback status 4: paused
    @Override
    final boolean paused() {
        return mPlayer != null && mPlayer.getPlaybackStatus() == 4;
    }

    // Playback status 6: completed
    @Override
    final boolean completed() {
        return mPlayer != null && mPlayer.getPlaybackStatus() == 6;
    }

    // Playback status -1: error
    @Override
    final boolean inError() {
        return mPlayer != null && mPlayer.getPlaybackStatus() == -1;
    }

    @Override
    final boolean inFullScreen() {
        // The check is against the SDK's FullscreenPresentation type, so the inner
        // FullScreenPresentation subclass also counts as full screen.
        return mPlayer != null &&
                mPlayer.getPresentation() instanceof FullscreenPresentation;
    }

    /**
     * Get the mute state of the player
     */
    @Override
    final boolean isMuted() {
        return mPlayer != null && mPlayer.getToolbox().getIsMuted();
    }

    @Override
    final View fullScreenContainer() {
        // Returns the container of whichever presentation currently holds the player, inline or
        // full screen.
        return mPlayer != null ? mPlayer.getPresentation().getContainer() : null;
    }

    @Override
    final View fullScreenVideoContainer() {
        // The cast expects the current presentation to be this class's FullScreenPresentation. The
        // result is the video frame recorded by getContentView, or null before that call or once
        // the frame is collected.
        return mPlayer != null ? ((FullScreenPresentation) mPlayer.getPresentation()).getVideoContainer() : null;
    }

    private OverlayProvider cloneOverlayProvider() {
        OverlayProvider clone;
        try {
            // Clones the ad's overlay provider and wraps the copy with the current auto-loop
            // setting.
            VideoOverlayProvider overlayProvider = (VideoOverlayProvider)getOverlayProvider().clone();
            clone = new OverlayProvider(overlayProvider, autoLoopEnabled());
        } catch (CloneNotSupportedException e) {
            Flog.p(6, TAG, "Error in cloning video overlay provider", e);
            clone = null;
        }
        return clone;
    }

    private void showPrePlayOverlay() {
        // Hiding first keeps at most one pre-play overlay in the container.
        hidePrePlayOverlay();

        VideoAdOverlay prePlayOverlay = getOverlayProvider().getPrePlayOverlay();
        if (prePlayOverlay != null) {
            ViewGroup parent = getContainer();
            // The overlay is inflated lazily, only when it has no view yet and a container context
            // is available.
            if (prePlayOverlay.getView() == null
                    && parent != null && parent.getContext() != null) {
                prePlayOverlay.inflate(parent.getContext());
            }
            mPrePlayOverlay = prePlayOverlay.getView();
            getContainer().addView(mPrePlayOverlay);
        }
    }

    private void hidePrePlayOverlay() {
        // Clears the field after removal, so repeated calls are harmless.
        if (mPrePlayOverlay != null) {
            getContainer().removeView(mPrePlayOverlay);
            mPrePlayOverlay = null;
        }
    }

    /**
     * Receives the SDK's playback callbacks and maps them onto this manager's state and
     * notifications.
     */
    final class VideoAdListener implements YVideoListener {
        private static final int NOTIFY_LOADED_STATUS_DELAY_MILLIS = 500;

        private VideoAdListener() {}

        @Override
        public final void onPlaybackStatusChanged(
                final YVideoPlayer player,
                int playbackStatus,
                String oldVersionOfStatus,
                String... urls) {
            switch(playbackStatus) {
                // Status 2: after a delay, reports the video's width and height from the toolbox;
                // if the toolbox is gone by then, nothing is reported.
                case 2:
                    // Loaded: report the video size after a short delay
                    getContainer().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            YVideoToolbox toolbox = player.getToolbox();
                            if (toolbox != null) {
                                VideoSdkVideoManager.this.onPlaybackStatusChanged(
                                        toolbox.getVideoWidth(), toolbox.getVideoHeight());
                            }
                        }
                    }, NOTIFY_LOADED_STATUS_DELAY_MILLIS);
                    break;
                case 3:
                    // Hide pre-play overlay upon play
                    hidePrePlayOverlay();
                    break;
                case 4:
                    // Status 4 records and saves the paused state before notifying the superclass.
                    getVideoState().setPlaybackPaused(true);
                    saveVideoState();
                    onPlaybackPaused();
                    break;
                case 6:
                    // Status 6 saves the completed player state so a reload restores it; other
                    // statuses are ignored.
                    saveVideoState();
                    break;
                default:
            }
        }

        @Override
        public final void onPlaybackPositionChanged(
                YVideoPlayer player,
                long position,
                String oldVersionOfPosition) {
            // The duration is read from mPlayer rather than the callback's player argument, and
            // the controls are shown again on every position update.
            long duration = mPlayer.getDuration();
            VideoSdkVideoManager.this.onPlaybackPositionChanged(position, duration);

            mPlayer.showPlayerControls();
        }

        @Override
        public final void onVideoMetadataAvailable(
                YVideoPlayer player,
                Map<String, Object> metadata) {

        }

        @Override
        public final void onWindowStateChanged(
                YVideoPlayer player,
                YVideoPlayer.WindowState newWindowState) {

        }

        @Override
        public final void onWindowStateChanging(
                YVideoPlayer player,
                YVideoPlayer.WindowState newWindowState) {

        }
    };

    /**
     * Handles inline presentation events, turning a tap into an ad click and a zoom-in into
     * full-screen playback.
     */
    final class InlinePresentationListener extends PresentationControlListener.Base {

        private InlinePresentationListener() {}

        @Override
        public final void onClick() {
            performVideoClick();
        }

        @Override
        public final void onZoomInRequested() {
            playInFullScreen();
        }
    }

    final class FullScreenPresentationListener extends PresentationControlListener.Base {

        private FullScreenPresentationListener() {}

        @Override
        public final void onZoomOutRequested() {
            // Popping returns the player to the presentation below, which triggers
            // FullScreenPresentation.onPopped.
            VideoPresentation videoPresentation = mPlayer.getPresentation();
            if (videoPresentation != null) {
                videoPresentation.pop();
            }
        }
    }


    final class FullScreenPresentation extends FullscreenPresentation {

        /**
         * Kept here because split view needs a non-empty click URL; the split view holds its own
         * copy.
         */
        private String mClickUrl;
        private FullScreenVideoAdSplitView mFullScreenSplitView;
        /**
         * Held weakly and refreshed on every getContentView call; getVideoContainer reads it.
         */
        private WeakReference<FrameLayout> mVideoContainer;
        /**
         * Split view is requested only through setSplitViewEnabled; getContentView still requires
         * a click URL and a network connection.
         */
        private boolean mSplitViewEnabled;
        private static final String EXPERIENCE_NAME = "gemini";

        FullScreenPresentation(Context context) {
            super(context, EXPERIENCE_NAME);
            mFullScreenSplitView = new FullScreenVideoAdSplitView(context);
        }

        @Override
        public final void onPushed() {
            super.onPushed();
            startTrackVideoView();
        }

        @Override
        public final void onPopped() {
            // After popping back inline, reapplies the inline and full-screen audio preferences,
            // shows the controls and restarts view tracking.
            super.onPopped();

            setAudioEnabled(audioEnabled());
            setFullScreenAudioEnabled(fullScreenAudioEnabled());
            mPlayer.showPlayerControls();
            startTrackVideoView();
        }

        @Override
        public final void setPlayerControlOptions(YVideoPlayerControlOptions playerControlOptions) {
            // Ignores the options passed in: full screen always shows the mute icon and hides the
            // toggle, play/pause and seeking.
            YVideoPlayerControlOptions videoPlayerControlOptions =
                    YVideoPlayerControlOptions.builder()
                    .withMuteIconVisible(true)
                    .withFullScreenToggleVisible(false)
                    .withPlayPauseButtonVisible(false)
                    .withSeekingEnabled(false)
                            .build();
            super.setPlayerControlOptions(videoPlayerControlOptions);
        }

        @Override
        public final void initSinks(FrameLayout contentContainer) {
            super.initSinks(contentContainer);

            // The built options are replaced by the override above; the main sink starts muted
            // unless full-screen audio is enabled.
            setPlayerControlOptions(YVideoPlayerControlOptions.builder().build());
            getMainContentSink().setMuted(!fullScreenAudioEnabled());
        }

        @Override
        public final View getContentView(FrameLayout videoContainer, int orientation) {
            mVideoContainer = new WeakReference<>(videoContainer);
            // Split view needs the flag, a non-empty click URL and a network connection. The
            // non-short-circuit & evaluates all three every time.
            boolean splitViewEnabled = mSplitViewEnabled
                                       & !TextUtils.isEmpty(mClickUrl)
                                       & NetworkUtils.isNetworkConnected(getApplicationContext());
            boolean videoFullScreenOnly = false;

            // Orientation 0 or 8 with rotation enabled shows the video alone
            if (isRotationEnabled(getApplicationContext())
                    && (orientation == 0
                    || orientation == 8)) {
                videoFullScreenOnly = true;
                splitViewEnabled = false;
            }

            // By default the activity stays open when the content completes; only a failed
            // split-view load switches this on.
            setShouldFinishActivityOnContentComplete(false);

            // The first call initializes the split view with the split flag. Later calls, such as
            // after a rotation, only switch the existing view between video-only and video beside
            // the web view.
            if (mFullScreenSplitView.initialized()) {
                if (videoFullScreenOnly) {
                    mFullScreenSplitView.showVideoFullScreen();
                    mFullScreenSplitView.hideWebView();
                } else {
                    mFullScreenSplitView.addVideoLayout(mVideoContainer.get());
                    mFullScreenSplitView.showWebView();

                }
            } else {

                mFullScreenSplitView.initialize(videoContainer, splitViewEnabled);

                mFullScreenSplitView.setOnLoadListener(new FullScreenVideoAdSplitView.OnLoadListener() {
                    @Override
                    public void onLoaded() {}

                    @Override
                    public void onLoadFailed() {
                        // Let the activity finish when the content completes
                        setShouldFinishActivityOnContentComplete(true);
                    }
                });
            }
            return mFullScreenSplitView;
        }

        public final FrameLayout getVideoContainer() {
            return mVideoContainer != null ? mVideoContainer.get() : null;
        }

        /**
         * Stores the URL for the split-view check and hands it to the split view.
         */
        private void setClickUrl(String clickUrl) {
            mClickUrl = clickUrl;
            mFullScreenSplitView.setClickUrl(clickUrl);
        }

        private void setInteractionType(int interactionType) {
            mFullScreenSplitView.setInteractionType(interactionType);
        }

        private void setSplitViewEnabled(boolean splitViewEnabled) {
            // The system UI is shown exactly when split view is requested.
            mSplitViewEnabled = splitViewEnabled;
            setShouldShowSystemUI(splitViewEnabled);
        }
    }

    /**
     * Wraps each of the ad's overlays for the SDK, keeping null where the ad has none. The
     * completed-video overlay is also null when auto-loop is on.
     */
    static final class OverlayProvider implements YOverlayProvider {

        private YCustomOverlay mPrePlayOverlay;
        private YCustomOverlay mPauseOverlay;
        private YCustomOverlay mPostPlayOverlay;
        private YCustomOverlay mErrorOverlay;

        OverlayProvider(VideoOverlayProvider overlayProvider, boolean autoLoop) {
            VideoAdOverlay overlay = overlayProvider.getPrePlayOverlay();
            mPrePlayOverlay = overlay != null ? new VSDKOverlay(overlay) : null;

            overlay = overlayProvider.getPauseOverlay();
            mPauseOverlay = overlay != null ? new VSDKOverlay(overlay) : null;

            overlay = overlayProvider.getPostPlayOverlay();
            mPostPlayOverlay = !autoLoop && overlay != null ? new VSDKOverlay(overlay) : null;

            overlay = overlayProvider.getErrorOverlay();
            mErrorOverlay = overlay != null ? new VSDKOverlay(overlay) : null;
        }

        @Override
        public final YCustomOverlay getCustomPreVideoOverlay() {
            return mPrePlayOverlay;
        }

        @Override
        public final YCustomOverlay getCustomPausedVideoOverlay() {
            return mPauseOverlay;
        }

        @Override
        public final YCustomOverlay getCustomCompletedVideoOverlay() {
            return mPostPlayOverlay;
        }

        @Override
        public final YCustomOverlay getCustomErrorVideoOverlay() {
            return mErrorOverlay;
        }

        /**
         * Adapts one VideoAdOverlay to the SDK interface. Inflation uses only the inflater's
         * context and ignores the parent, and the load and reset callbacks do nothing.
         */
        static class VSDKOverlay implements YCustomOverlay {

            private VideoAdOverlay mOverlay;

            VSDKOverlay(VideoAdOverlay overlay) {
                mOverlay = overlay;
            }

            @Override
            public void onLoadStarted() {

            }

            @Override
            public void onLoadComplete(boolean error) {

            }

            @Override
            public void inflate(LayoutInflater inflater, ViewGroup parent) {
                mOverlay.inflate(inflater.getContext());
            }

            @Override
            public View getView() {
                return mOverlay.getView();
            }

            @Override
            public void onReset() {

            }
        }
    }
}
