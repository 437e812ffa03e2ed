/*
 * Turns player events into updates on a playback view and routes view taps back to the player.
 * Four listener objects are created once per controller: three receive player callbacks and set
 * the view's loading, playing, paused, buffering, seeking, progress and mute state, and one logs
 * chrome toggles. A transport controller and a content controller, set after construction, supply
 * duration, liveness, captions and mute state and carry play and pause commands. Until they are
 * set, queries return false or zero and the update methods do nothing. Closed-caption availability
 * and enablement are kept here and combined with system caption support whenever either changes.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.content.Context;
import android.view.View;

import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener;
import com.dratemex.mobile.client.android.player.listeners.QoSEventListener;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.accessibility.YAccessibilityUtil;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.closed_captions.YSystemClosedCaptionSupport;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.ContentController;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.TransportController;
import com.yahoo.mobile.client.android.yvideosdk.util.YTimeTextFormatter;

/**
 * Base class that acts as a controller for YPlaybackView
 *
 * Forwards underlying player event calls
 * to the base YPlaybackView
 *
 */
public abstract class YPlaybackViewController<YVideoView extends YPlaybackView> {

    /**
     * Each listener is created once and its getter always returns that same instance, so a caller
     * can register and later unregister the identical object with the player.
     */
    private final PlaybackEventListener mPlaybackEventListener = new PlaybackEventListenerInternal();
    private final QoSEventListener mQoSEventListener = new QoSEventListenerInternal();
    private final PlaybackPlayTimeChangedListener mPlaybackPlayTimeChangedListener = new PlaybackPlayTimeChangedListenerInternal();
    private final ChromeToggleClickListener mChromeToggleClickListener = new ChromeToggleClickListener();

    /**
     * Supplies spoken content descriptions for the fullscreen, closed-caption and time-remaining
     * views whenever their state changes.
     */
    private final
    YAccessibilityUtil mAccessibilityUtil;
    private final
    YVideoView mVideoView;

    /**
     * Both caption flags start false and are only pushed to the view through
     * invalidateClosedCaption, so changing either field directly leaves the view stale.
     */
    private boolean mIsClosedCaptionEnabled;
    private boolean mIsClosedCaptionAvailable;
    /**
     * The two controllers are null until a setter is called, and every method that reads them
     * checks for null first.
     */
    private TransportController mTransportController;
    private ContentController mContentController;
    private VideoPresentationInstrumentationListener mInstrumentationListener;

    /**
     * Package-private, so only subclasses in this package can be built. The chrome-toggle listener
     * is attached to the view here, so toggle logging works as soon as an instrumentation listener
     * is set.
     */
    YPlaybackViewController(YVideoView videoView, YAccessibilityUtil accessibilityUtil) {
        mAccessibilityUtil = accessibilityUtil;
        mVideoView = videoView;
        mVideoView.setChromeToggleClickListener(mChromeToggleClickListener);
    }

    public PlaybackEventListener getPlaybackEventListener() {
        return mPlaybackEventListener;
    }

    public PlaybackPlayTimeChangedListener getPlaybackPlayTimeChangedListener() {return mPlaybackPlayTimeChangedListener;}

    public ChromeToggleClickListener getChromeToggleClickListener() { return mChromeToggleClickListener; }

    public QoSEventListener getQoSEventListener() {
        return mQoSEventListener;
    }

    public void setTransportController(TransportController transportController) {
        mTransportController = transportController;
    }

    protected TransportController getTransportController() { return mTransportController; }

    public void setContentController(ContentController contentController) {
        mContentController = contentController;
    }

    public ContentController getContentController() { return mContentController; }

    /**
     * Without a transport controller the maximum is 0, which the play-time maximum inherits.
     */
    protected long getMaxSeekTime() {
        TransportController c = getTransportController();
        return (c != null) ? c.getDuration() : 0;
    }

    protected long getMaxPlayTime() {
        return getMaxSeekTime();
    }

    /**
     * Checks the underlying player for whether or not the current media item is
     * live.
     *
     * @return True if the underlying player has determined the video to be live,
     * false otherwise (or if a player is unavailable).
     */
    protected boolean isVideoLive() {
        // Returns false when no content controller is set, so the view is never marked live before
        // one is attached.
        ContentController c = getContentController();
        return (c != null) && c.isLive();
    }

    /**
     * Returns true only when a controller exists and accepts the command. The play/pause listener
     * uses this result to decide whether to flip the button state.
     */
    protected boolean issuePlay() {
        TransportController c = getTransportController();
        return c != null && (c.play());
    }

    protected boolean issuePause() {
        TransportController c = getTransportController();
        return c != null && (c.pause());
    }

    /**
     * Only the fullscreen and windowed states update the toggle's accessibility description; any
     * other state leaves the previous description in place.
     */
    public void setWindowState(YVideoPlayer.WindowState windowState) {
        mVideoView.setWindowState(windowState);

        if (windowState == YVideoPlayer.WindowState.FULLSCREEN) {
            mAccessibilityUtil.setContentDescriptionFullscreen(mVideoView.getFullScreenToggle());
        } else {
            if (windowState == YVideoPlayer.WindowState.WINDOWED) {
                mAccessibilityUtil.setContentDescriptionWindowed(mVideoView.getFullScreenToggle());
            }
        }
    }

    /**
     * Always re-renders the caption toggle, even when the value is unchanged.
     */
    public void setClosedCaptionAvailable(boolean isClosedCaptionAvailable) {
        mIsClosedCaptionAvailable = isClosedCaptionAvailable;
        invalidateClosedCaption();
    }

    public void setClosedCaptionEnabled(final boolean isClosedCaptionEnabled) {
        // Skips the re-render when the value is unchanged, so repeated calls with the same flag
        // cost nothing.
        if (mIsClosedCaptionEnabled != isClosedCaptionEnabled) {
            mIsClosedCaptionEnabled = isClosedCaptionEnabled;
            invalidateClosedCaption();
        }
    }

    public void setMultiAudioTrackAvailable(boolean isMultiAudioTrackAvailable) {
        getVideoView().setMultiAudioTrackEnable(isMultiAudioTrackAvailable);
        getVideoView().invalidateControlViews();
    }

    public void setPlayerControlOptions(YVideoPlayerControlOptions yVideoPlayerControlOptions) {
        getVideoView().setPlayerControlOptions(yVideoPlayerControlOptions);
    }

    public void setFullScreenPlayerControlOptions(YVideoPlayerControlOptions yVideoPlayerControlOptions) {
        getVideoView().setFullScreenPlayerControlOptions(yVideoPlayerControlOptions);
    }

    /**
     * Switches the view to the given window state as a side effect, without the accessibility
     * update that setWindowState performs, and then reads the options for that state.
     */
    public YVideoPlayerControlOptions getPlayerControlOptions(YVideoPlayer.WindowState windowState) {
        getVideoView().setWindowState(windowState);
        return getVideoView().getControlOptionsForWindowState();
    }

    public void setFullScreenViewClickListener(View.OnClickListener listener) {
        mVideoView.setFullScreenToggleClickListener(listener);
    }

    public void setClosedCaptionViewClickListener(View.OnClickListener listener) {
        mVideoView.setClosedCaptionsToggleClickListener(listener);
    }

    /**
     * Updates closed caption and mute state from the content controller.
     */
    public void updateContentState() {
        // Caption availability is taken from the content controller, overriding any value set
        // through setClosedCaptionAvailable. Captions and mute are refreshed together.
        ContentController c = getContentController();
        if (c != null) {
            mIsClosedCaptionAvailable = c.hasCaptions();
            invalidateClosedCaption();
            updateMuteState();
        }
    }

    public void updateTransportState() {
        TransportController c = getTransportController();
        if (c != null) {
            // A player that will play once ready is shown as playing, so the view stops showing
            // loading before frames actually advance. This branch repeats what onPlaying does, so
            // both paths give the same view state.
            if (c.isPlaying() || c.willPlayWhenReady()) {
                mVideoView.setLoading(false);
                mVideoView.setIsVideoLive(isVideoLive());
                mVideoView.setPlaying();
                invalidateControlViews(0);
            } else {
                mVideoView.setPaused();
                invalidateControlViews(1);
            }
            // Progress is refreshed after the play/pause state in both branches, so the seek bar
            // matches the controller even if no play-time callback has arrived yet.
            notifyPlayTimeChanged(c.getCurrentPlayTime(), c.getDuration());
        }
    }

    public void notifyPlayTimeChanged(long timeInMillis, long durationInMillis) {
        // The millisecond values are cast to int, so a duration or position above
        // Integer.MAX_VALUE (about 24.8 days) wraps to a negative number.
        mVideoView.setProgressMax((int) durationInMillis);
        mVideoView.setProgress((int) timeInMillis);
        invalidateTimeRemaining(timeInMillis, durationInMillis);
    }

    public void notifyPlayComplete() {
        mVideoView.setCompleted();
        invalidateControlViews(1);
    }

    VideoPresentationInstrumentationListener getInstrumentationListener() {
        return mInstrumentationListener;
    }

    public void setInstrumentationListener(final VideoPresentationInstrumentationListener instrumentationListener) {
        mInstrumentationListener = instrumentationListener;
    }

    boolean hasInstrumentationListener() {
        return mInstrumentationListener != null;
    }

    public YVideoView getVideoView() {
        return mVideoView;
    }

    /**
     * Does nothing here; same-package subclasses can override it to show or hide their controls
     * for the given value, which the callers pass as 0 after playing starts and 1 after pause or
     * completion.
     */
    void invalidateControlViews(final int visibility) {
    }

    void invalidateMuteControlViews(final int visibility) {
    }

    YAccessibilityUtil getAccessibilityUtil() {
        return mAccessibilityUtil;
    }

    /**
     * Does nothing if the view has no time-remaining view. The visible text is set first, and then
     * the accessibility description is built from separate hour, minute and second strings.
     */
    void invalidateTimeRemaining(long timeInMillis, long durationInMillis) {
        View timeRemaining = mVideoView.getTimeRemaining();
        if (timeRemaining != null) {
            mVideoView.setTimeRemaining(YTimeTextFormatter.formatTimeRemaining(timeInMillis, durationInMillis));

            Context timeRemainingContext = timeRemaining.getContext();
            // The localized zero string stands in for any hour or minute part that the formatter
            // returns as null.
            String zero = timeRemainingContext.getString(R.string.yahoo_videosdk_acc_string_zero);

            // If there are no hours but there are minutes, the description uses zero hours with
            // the real minutes and seconds.
            if (YTimeTextFormatter.getTimeRemainingForAccessibilityHours(timeInMillis,
                    durationInMillis) == null &&
                    YTimeTextFormatter.getTimeRemainingForAccessibilityForMinutes(timeInMillis,
                            durationInMillis) != null) {
                mAccessibilityUtil.setContentDescriptionTimeRemaining(timeRemaining,
                        zero,
                        YTimeTextFormatter.getTimeRemainingForAccessibilityForMinutes(timeInMillis,
                                durationInMillis),
                        YTimeTextFormatter.getTimeRemainingForAccessibilityForSeconds(timeInMillis,
                                durationInMillis));
            } else if (YTimeTextFormatter.getTimeRemainingForAccessibilityHours(timeInMillis,
                    durationInMillis) == null &&
                    YTimeTextFormatter.getTimeRemainingForAccessibilityForMinutes(timeInMillis,
                            durationInMillis) == null) {
                mAccessibilityUtil.setContentDescriptionTimeRemaining(timeRemaining,
                        zero,
                        zero,
                        YTimeTextFormatter.getTimeRemainingForAccessibilityForSeconds(timeInMillis,
                                durationInMillis));
            } else if (YTimeTextFormatter.getTimeRemainingForAccessibilityHours(timeInMillis,
                    durationInMillis) != null) {
                mAccessibilityUtil.setContentDescriptionTimeRemaining(timeRemaining,
                        YTimeTextFormatter.getTimeRemainingForAccessibilityHours(timeInMillis,
                                durationInMillis),
                        YTimeTextFormatter.getTimeRemainingForAccessibilityForMinutes(timeInMillis,
                                durationInMillis),
                        YTimeTextFormatter.getTimeRemainingForAccessibilityForSeconds(timeInMillis,
                                durationInMillis));
            }
        }
    }

    private void invalidateClosedCaption() {
        // The toggle is shown only when the media has captions and the system supports them. The
        // state is 1 when enabled and 0 when disabled, and -1 otherwise, in which case no
        // accessibility description is set.
        if (mIsClosedCaptionAvailable &&
                getClosedCaptionSupport().isSystemClosedCaptionsSupported()) {
            mVideoView.setClosedCaptionState(mIsClosedCaptionEnabled ?
                    1 : 0);
            mAccessibilityUtil.setContentDescriptionClosedCaptions(
                    mVideoView.getClosedCaptionsToggle(),
                    mIsClosedCaptionEnabled
            );
        } else {
            mVideoView.setClosedCaptionState(-1);
        }
    }

    public void setPopOutViewClickListener(View.OnClickListener listener) {
        // Only YVideoViewImpl views have a pop-out button; for any other view type the listener is
        // silently dropped, as it is for the cast and multi-audio setters below.
        if (mVideoView instanceof YVideoViewImpl) {
            ((YVideoViewImpl) mVideoView).setPopOutClickListener(listener);
        }
    }

    /**
     * Sets the callback for when the Cast button is pressed.
     *
     * @param listener
     */
    public void setCastViewClickListener(View.OnClickListener listener) {
        if (mVideoView instanceof YVideoViewImpl) {
            ((YVideoViewImpl) mVideoView).setCastClickListener(listener);
        }
    }

    /**
     * set multi audio listener
     *
     * @param listener
     */
    public void setMultiAudioTrackListener(View.OnClickListener listener) {
        if (mVideoView instanceof YVideoViewImpl) {
            ((YVideoViewImpl) mVideoView).setMultiAudioTrackButtonListener(listener);
        }
    }

    /**
     * Update the state of the UI according to the current mute state of the underlying player.
     */
    public void updateMuteState() {
        ContentController c = getContentController();
        if (c != null) {
            // The button state is 0 when the content controller reports mute and 1 otherwise,
            // matching the values onAudioChanged uses.
            mVideoView.setMuteUnmuteButtonState(c.isMuted() ? 0 : 1);
        }
    }

    /**
     * Reads the SDK singleton on every call; subclasses can override this to supply a different
     * support object.
     */
    protected YSystemClosedCaptionSupport getClosedCaptionSupport() {
        return YVideoSdk.getInstance().getClosedCaptionSupport();
    }

    /**
     * Set click listener for mute/unmute button
     *
     * @param onClickListener the listener implementation
     */
    public void setMuteUnmuteClickListener(View.OnClickListener onClickListener) {
        // Guards against a null view, although the constructor requires one.
        if (getVideoView() != null) {
            getVideoView().setMuteUnmuteButtonClickListener(onClickListener);
        }
    }

    /**
     * Chooses the command from the button state rather than asking the player: state 1 issues play
     * and state 0 issues pause.
     */
    protected class PlayPauseButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (getVideoView().getPlayPauseButtonState() == 1) {
                // The button flips only if the controller accepted the command, so a refused play
                // leaves the button unchanged.
                if (issuePlay()) {
                    getVideoView().setPlayPauseButtonState(0);
                }

                // Logging for play
                if (hasInstrumentationListener()) {
                    getInstrumentationListener().logPlayPauseTap(true);
                }
            } else {
                if (issuePause()) {
                    getVideoView().setPlayPauseButtonState(1);
                }

                // Logging for pause
                if (hasInstrumentationListener()) {
                    getInstrumentationListener().logPlayPauseTap(false);
                }
            }
        }

    }

    /**
     * The private constructor means only this controller creates the instance that its getter
     * returns.
     */
    class PlaybackEventListenerInternal extends PlaybackEventListener.Base {

        private PlaybackEventListenerInternal() {
        }

        // Player-playback integrity events

        @Override
        public void onIdle() {
            // Idle, initializing and preparing all show the loading indicator; it is cleared by
            // onPrepared, onPlaying or a playing transport update.
            mVideoView.setLoading(true);
        }

        @Override
        public void onInitializing() {
            mVideoView.setLoading(true);
        }

        @Override
        public void onPreparing() {
            mVideoView.setLoading(true);
        }

        @Override
        public void onPrepared() {
            // The live flag is refreshed here because the content controller can only report
            // liveness once the media is prepared.
            mVideoView.setLoading(false);
            mVideoView.setIsVideoLive(isVideoLive());
        }

        // Playback section

        @Override
        public void onPlaying() {
            // The base callback runs first, then the view is switched to playing, mirroring
            // updateTransportState.
            super.onPlaying();
            mVideoView.setLoading(false);
            mVideoView.setIsVideoLive(isVideoLive());
            mVideoView.setPlaying();
            invalidateControlViews(0);
        }

        @Override
        public void onPaused() {
            mVideoView.setPaused();
            invalidateControlViews(1);
        }

        @Override
        public void onPlayComplete() {
            // Completion goes through notifyPlayComplete, so a direct call and a player event give
            // the same view state.
            notifyPlayComplete();
        }

        @Override
        public void onAudioChanged(long playTimeMs, float from, float to) {
            // Volumes below 0.0001 count as muted, so a change to 0.00005 sets mute state 0 and a
            // change to 0.5 sets state 1; the starting volume is ignored.
            boolean muted = to < 0.0001;
            if (muted) {
                mVideoView.setMuteUnmuteButtonState(0);
                invalidateMuteControlViews(0);
            } else {
                mVideoView.setMuteUnmuteButtonState(1);
                invalidateMuteControlViews(1);
            }
        }

    }

    /**
     * Buffering and seeking are tracked as two separate flags on the view, each set at start and
     * cleared at completion; the seek positions are not used.
     */
    class QoSEventListenerInternal extends QoSEventListener.Base {

        private QoSEventListenerInternal() {
        }

        @Override
        public void onBufferStart() {
            mVideoView.setBuffering(true);
        }

        @Override
        public void onBufferComplete() {
            mVideoView.setBuffering(false);
        }

        @Override
        public void onSeekStart(long fromTime, long toTime) {
            mVideoView.setSeeking(true);
        }

        @Override
        public void onSeekComplete(long seekTime) {
            mVideoView.setSeeking(false);
        }
    }

    class PlaybackPlayTimeChangedListenerInternal extends PlaybackPlayTimeChangedListener.Base {

        private PlaybackPlayTimeChangedListenerInternal() {
        }

        @Override
        public void onPlayTimeChanged(long timeInMillis, long durationInMillis) {
            // The base callback runs before the view's progress and time-remaining text are
            // updated.
            super.onPlayTimeChanged(timeInMillis, durationInMillis);
            notifyPlayTimeChanged(timeInMillis, durationInMillis);
        }

    }

    class ChromeToggleClickListener implements
            YPlaybackView.ChromeToggleClickListener {

        private ChromeToggleClickListener() {
        }

        @Override
        public void onChromeToggled(boolean visible) {
            // Toggles are only logged when an instrumentation listener is set; otherwise they are
            // ignored.
            if (mInstrumentationListener != null) {
                mInstrumentationListener.logChromeToggle(visible);
            }
        }

    }

}
