/*
 * Base class for a video ad player. It stores display settings, reports playback and click events
 * to the native ad unit, and starts or pauses playback according to visibility rules. A caller
 * sets the ad unit, overlay provider and video state, then calls loadVideoAdView. Subclasses
 * answer the player state queries and call the package-level hooks such as
 * onPlaybackPositionChanged. The inline and full-screen play and pause rules are registered with
 * the shared Tracker on the background handler. When a rule fires, its listener posts play() or
 * pause() to the main handler. Many methods read the ad unit and video state without null checks,
 * so both must be set first.
 */
package com.flurry.android.ymadlite.widget.video.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.flurry.android.common.util.NetworkUtils;
import com.flurry.android.FlurryAdModule;
import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.impl.ads.viewability.TrackListener;
import com.flurry.android.impl.ads.viewability.TrackRule;
import com.flurry.android.impl.ads.viewability.Tracker;
import com.flurry.android.internal.AdParams;
import com.flurry.android.internal.YahooNativeAdUnit;
import com.flurry.android.ymadlite.widget.video.overlay.VideoOverlayProvider;
import com.flurry.android.ymadlite.widget.video.state.QuartileHistory;
import com.flurry.android.ymadlite.widget.video.state.VideoState;
import com.flurry.android.ymadlite.widget.video.utils.ViewUtils;

@SuppressWarnings({ "WeakerAccess", "unused" })
public abstract class AbstractVideoManager {

    private static final String TAG = AbstractVideoManager.class.getSimpleName();

    // Set by the caller. FULLSCREEN makes event params report full screen even while
    // inFullScreen() is false.
    public enum PlayerContext {
        INLINE,
        FULLSCREEN
    }

    private ViewGroup mContainer;

    private YahooNativeAdUnit mAdUnit;

    private VideoOverlayProvider mOverlayProvider;

    private OnVideoClickListener mVideoClickListener;

    private OnVideoLoadListener mVideoLoadListener;

    private OnVideoPlaybackListener mVideoPlaybackListener;

    private boolean mAudioEnabled;

    // Starts true, unlike mAudioEnabled. In this class it is only stored and returned.
    private boolean mFullScreenAudioEnabled = true;

    private boolean mAudioIconVisible;

    private boolean mAutoLoopEnabled;

    private boolean mAutoPlayEnabled;

    private boolean mSeekBarVisible;

    private boolean mTimeVisible;

    private boolean mFullScreenEnabled = true;

    private boolean mFullScreenIconVisible = true;

    private boolean mFullScreenSplitViewEnabled;

    // Stream position put into the AdParams of every click. loadVideoAdView sets it.
    private int mPositionInStream = 0;

    // Last position seen by onPlaybackPositionChanged. With auto loop on, a new position lower
    // than this one is treated as a wrap to the start.
    private long mPlaybackPosition = 0;

    // Last reported duration. The replay event reuses it as its duration.
    private long mPlaybackDuration = 0;

    // -1 means unset. setNativeVideoAd replaces it with the ad's required percent, or with 50 when
    // that is 0. Every visibility check compares against this value.
    private int mMinimumVisiblePercent = -1;

    private PlayerContext mPlayerContext = PlayerContext.INLINE;

    // Must be set through setVideoState before play, replay, playInFullScreen or position updates,
    // because they read it without a null check.
    private VideoState mVideoState;

    // The inline and full-screen play rules share one listener, and both pause rules share the
    // other listener.
    private final TrackRule mPlayTrackRule = new PlayTrackRule();

    private final TrackRule mPauseTrackRule = new PauseTrackRule();

    private final TrackRule mFullScreenPlayTrackRule = new FullScreenPlayTrackRule();

    private final TrackRule mFullScreenPauseTrackRule = new FullScreenPauseTrackRule();

    // Set inside the background runnable that registers the inline rules, and cleared by
    // isRuleValid when a rule becomes invalid. This lets startTrackVideoView register again
    // afterwards. It is volatile because it is written on more than one thread.
    private volatile boolean mVideoViewTracked;

    private volatile boolean mVideoViewTrackedInFullScreen;

    // When a play rule matches, play() is posted to the main handler instead of running on the
    // calling thread.
    private final TrackListener mPlayTrackRuleListener = new TrackListener() {
        @Override
        public void doAfterTrack() {
            FlurryAdModule.getInstance().postOnMainHandler(new Runnable() {
                @Override
                public void run() {
                    play();
                }
            });
        }
    };

    // Same as the play listener, but it posts pause().
    private final TrackListener mPauseTrackRuleListener = new TrackListener() {
        @Override
        public void doAfterTrack() {
            FlurryAdModule.getInstance().postOnMainHandler(new Runnable() {
                @Override
                public void run() {
                    pause();
                }
            });
        }
    };

    // Each concrete player supplies these state queries and controls. The tracking rules and event
    // builders below depend on them.
    public abstract boolean playing();

    public abstract void pause();

    public abstract void mute();

    public abstract void unMute();

    abstract boolean completed();

    abstract boolean paused();

    abstract boolean inError();

    abstract boolean inFullScreen();

    abstract void seekTo(long positionInMs);

    abstract boolean isMuted();

    abstract View fullScreenContainer();

    abstract View fullScreenVideoContainer();

    // Throws unless an overlay provider was set first. Stores the container that later supplies
    // width and height for events. With autoplay on, tracking starts at once, so the play rule can
    // start playback when the view becomes visible enough.
    public void loadVideoAdView(ViewGroup container, int positionInStream) throws IllegalStateException {
        if (mOverlayProvider == null) {
            throw new IllegalStateException("The video ad overlay provider can't be null. Provide a "
                + "video ad overlay provider before calling this method.");
        }
        mContainer = container;
        mPositionInStream = positionInStream;
        if (autoPlayEnabled()) {
            startTrackVideoView();
        }
    }

    // Offline, returns false and does nothing. Online, clears the quartile history if a
    // non-looping play had completed, then registers tracking. This base version makes no direct
    // player call.
    public boolean play() {
        final boolean ret;

        if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
            resetQuartileHistory();
            startTrackVideoView();
            ret = true;
        } else {
            ret = false;
        }

        return ret;
    }

    // Returns false unless the device is online and full screen is enabled. Already in full
    // screen, it replays and returns false. Otherwise it logs the static impression and returns
    // true.
    public boolean playInFullScreen() {
        final boolean ret;

        if (NetworkUtils.isNetworkConnected(getApplicationContext()) && fullScreenEnabled()) {
            if (inFullScreen()) {
                replay();
                ret = false;
            } else {
                // A completed video entering full screen counts as a replay
                if (mVideoState.playbackCompleted()) {
                    resetQuartileHistory();
                    notifyVideoReplayEvent();
                }
                mAdUnit.processLogStaticImpressionAfterClicked();
                ret = true;
            }
        } else {
            ret = false;
        }

        return ret;
    }

    // Always sends a replay event at position 0 before registering tracking. The quartile reset
    // happens only if a non-looping play had completed.
    public boolean replay() {
        resetQuartileHistory();
        notifyVideoReplayEvent();
        startTrackVideoView();
        return true;
    }

    // Pauses first, while the ad unit is still set, then tells the ad unit it was removed. The
    // load and playback listeners stay set.
    public void destroy() {
        pause();
        mAdUnit.notifyRemoved();
        mContainer = null;
        mVideoClickListener = null;
    }

    // The hit region is 0 with a click URL, 8 with only a call action button, and otherwise 1 for
    // interaction type 1 or 2 for any other type. For example, no URL, no button and type 3 give
    // region 2 and a plain click.
    public void notifyClicked() {
        final int interactionType = mAdUnit.getInteractionTypeVal();
        final boolean callActionButtonShown = mAdUnit.isCallActionAvailable();
        final String clickUrl = mAdUnit.getClickUrlForFlurry();

        // An ad with a click URL or a call action button reports a call-to-action click.
        if (!TextUtils.isEmpty(clickUrl)) {
                AdParams clickParams = AdParams.buildStreamImpression(mPositionInStream);
                mAdUnit.setClickHitRegion(0);
                mAdUnit.notifyCallToActionClicked(clickParams);
        } else if (callActionButtonShown) {
            AdParams clickParams = AdParams.buildStreamImpression(mPositionInStream);
            mAdUnit.setClickHitRegion(8);
            mAdUnit.notifyCallToActionClicked(clickParams);
        } else {
            // Otherwise report a plain click, with the hit region depending on the interaction type.
            int clickHitRegion = 2;

            if (interactionType == 1) {
                clickHitRegion = 1;
            }

            AdParams clickParams = AdParams.buildStreamImpression(mPositionInStream);
            mAdUnit.setClickHitRegion(clickHitRegion);
            mAdUnit.notifyClicked(clickParams);
        }
    }

    // Takes the visibility threshold from the ad only if none was set. For example, a required 0
    // gives 50 and 30 gives 30, while an earlier setMinimumVisibilityPercent(70) keeps 70. Must be
    // called before setVideoState, which writes to the ad unit.
    public void setNativeVideoAd(YahooNativeAdUnit adUnit) {
        mAdUnit = adUnit;
        if (mMinimumVisiblePercent == -1) {
            int requiredMinVisibility = mAdUnit.getVideoSection().getRequiredMinPixelsPercent();
            mMinimumVisiblePercent = (requiredMinVisibility == 0)
                ? 50
                : requiredMinVisibility;
        }
    }

    public void setAudioEnabled(boolean enabled) {
        mAudioEnabled = enabled;
    }

    public void setFullScreenAudioEnabled(boolean enabled) {
        mFullScreenAudioEnabled = enabled;
    }

    public void setAudioIconVisible(boolean visible) {
        mAudioIconVisible = visible;
    }

    public void setAutoLoopEnabled(boolean enabled) {
        mAutoLoopEnabled = enabled;
    }

    public void setAutoPlayEnabled(boolean enabled) {
        mAutoPlayEnabled = enabled;
    }

    public void setSeekBarVisible(boolean visible) {
        mSeekBarVisible = visible;
    }

    public void setTimeVisible(boolean visible) {
        mTimeVisible = visible;
    }

    public void setFullScreenEnabled(boolean enabled) {
        mFullScreenEnabled = enabled;
    }

    public void setFullScreenIconVisible(boolean visible) {
        mFullScreenIconVisible = visible;
    }

    public void setFullScreenSplitViewEnabled(boolean enabled) {
        mFullScreenSplitViewEnabled = enabled;
    }

    // Overrides any value, including one taken from the ad. The value is not range-checked.
    public void setMinimumVisibilityPercent(int percent) {
        mMinimumVisiblePercent = percent;
    }

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        mVideoClickListener = listener;
    }

    public void setOnVideoLoadListener(OnVideoLoadListener listener) {
        mVideoLoadListener = listener;
    }

    public void setOnVideoPlaybackListener(OnVideoPlaybackListener listener) {
        mVideoPlaybackListener = listener;
    }

    public void setOverlayProvider(VideoOverlayProvider provider) {
        mOverlayProvider = provider;
    }

    public void setPlayerContext(PlayerContext context) {
        mPlayerContext = context;
    }

    public boolean audioEnabled() {
        return mAudioEnabled;
    }

    public boolean fullScreenAudioEnabled() {
        return mFullScreenAudioEnabled;
    }

    public boolean audioIconVisible() {
        return mAudioIconVisible;
    }

    public boolean autoLoopEnabled() {
        return mAutoLoopEnabled;
    }

    public boolean autoPlayEnabled() {
        return mAutoPlayEnabled;
    }

    public boolean seekBarVisible() {
        return mSeekBarVisible;
    }

    public boolean timeVisible() {
        return mTimeVisible;
    }

    public boolean fullScreenEnabled() {
        return mFullScreenEnabled;
    }

    public boolean fullScreenIconVisible() {
        return mFullScreenIconVisible;
    }

    public boolean fullScreenSplitViewEnabled() {
        return mFullScreenSplitViewEnabled;
    }

    public YahooNativeAdUnit getNativeAdUnit() {
        return mAdUnit;
    }

    public PlayerContext getPlayerContext() {
        return mPlayerContext;
    }

    final Context getApplicationContext() {
        return FlurryAdModule.getInstance().getApplicationContext();
    }

    final ViewGroup getContainer() {
        return mContainer;
    }

    // Needs the container from loadVideoAdView. getHeight below has the same requirement.
    final int getWidth() {
        return mContainer.getWidth();
    }

    final int getHeight() {
        return mContainer.getHeight();
    }

    final VideoOverlayProvider getOverlayProvider() {
        return mOverlayProvider;
    }

    // Forwards the load status only when a load listener is set.
    final void onPlaybackStatusChanged(int error, int errorCode) {
        if (mVideoLoadListener != null) {
            mVideoLoadListener.onVideoLoaded(error, errorCode);
        }
    }

    // Reports event code 15 with empty params.
    final void onPlaybackPaused() {
        notifyVideoEvent(15, AdParams.EMPTY);
    }

    // On every update, reports event code 8 with the position params, then fires any quartiles
    // reached, then calls the playback listener. The listener is called even when the duration is
    // 0 or less.
    final void onPlaybackPositionChanged(long positionInMs, long durationInMs) {
        AdParams eventParams = AdParams.buildVideoViewParam(
                false,
                (autoPlayEnabled() && NetworkUtils.isNetworkConnected(getApplicationContext())),
                getHeight(),
                getWidth(),
                isMuted(),
                mVideoState.playbackStarted(),
                (mPlayerContext == PlayerContext.FULLSCREEN || inFullScreen()),
                positionInMs,
                durationInMs
        );

        notifyVideoEvent(8, eventParams);

        mPlaybackDuration = durationInMs;
        // Without a positive duration no percent can be computed, so quartiles are skipped.
        if (durationInMs > 0) {
            // With auto loop, a lower position than last time means the video wrapped, so the end
            // position is used to reach 100. For example, last 9800 ms, now 200 ms and duration
            // 10000 ms give 100%.
            long position =
                    (autoLoopEnabled() && mPlaybackPosition > positionInMs) ? durationInMs : positionInMs;
            mPlaybackPosition = positionInMs;
            // For example, 2600 of 10000 ms gives 26%, which is past the 25 quartile.
            float positionPercent = position * 100.0F / durationInMs;
            QuartileHistory.Quartile quartile = mVideoState.getQuartileHistory().getQuartileToFire(positionPercent);
            // Asks the history again with the same percent until it returns null, sending one
            // event for each quartile it returns.
            while (quartile != null) {
                int positionPercentInt = quartile.getPercent();
                switch (positionPercentInt) {
                    // At 0, reports event code 4 and marks playback as started and not completed.
                    case 0:
                        notifyVideoEvent(4, eventParams);
                        mVideoState.setPlaybackStarted(true);
                        mVideoState.setPlaybackCompleted(false);
                        break;
                    case 25:
                    case 50:
                    case 75:
                        // Each quartile's params are built from the params left by the previous
                        // step in this loop, not from the original position params.
                        eventParams = AdParams.buildQuartileParams(positionPercentInt, eventParams);
                        notifyVideoEvent(6, eventParams);
                        break;
                    case 100:
                        eventParams = AdParams.buildQuartileParams(positionPercentInt, eventParams);
                        notifyVideoEvent(6, eventParams);
                        // A looping video is never marked completed here, so the completed checks
                        // in resets and inline rules do not stop it.
                        if (!autoLoopEnabled()) {
                            mVideoState.setPlaybackCompleted(true);
                        }
                        break;
                }
                quartile = mVideoState.getQuartileHistory().getQuartileToFire(positionPercent);
            }
        }

        if (mVideoPlaybackListener != null) {
            mVideoPlaybackListener.onVideoPlayback(positionInMs, durationInMs);
        }
    }

    // Also writes the state to the ad unit, so the ad unit must be set first.
    final void setVideoState(VideoState state) {
        mVideoState = state;
        saveVideoState();
    }

    final VideoState getVideoState() {
        return mVideoState;
    }

    // Strips a fragment, then a query, then everything up to the last slash, and returns the text
    // after the last dot. For example, "a/b.mp4?x=1#t" gives "mp4". Returns empty for null or
    // empty input, a trailing slash, or a name without a dot. A '#' or '?' at index 0 is kept,
    // since only indexes above 0 are cut.
    final String getFileExtensionFromUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            String fixedUrl = url;
            int fragment = fixedUrl.lastIndexOf('#');
            if (fragment > 0) {
                fixedUrl = fixedUrl.substring(0, fragment);
            }

            int query = fixedUrl.lastIndexOf('?');
            if (query > 0) {
                fixedUrl = fixedUrl.substring(0, query);
            }

            int filenamePos = fixedUrl.lastIndexOf('/');
            String filename = 0 <= filenamePos ? fixedUrl.substring(filenamePos + 1) : fixedUrl;

            if (!filename.isEmpty()) {
                int dotPos = filename.lastIndexOf('.');
                return 0 <= dotPos ? filename.substring(dotPos + 1) : "";
            }
        }

        return "";
    }

    // A click listener takes over completely. Without one, the click opens full screen when that
    // is enabled, and is otherwise reported to the ad unit.
    final void performVideoClick() {
        if (mVideoClickListener != null) {
            mVideoClickListener.onClick();
        } else {
            if (fullScreenEnabled()) {
                playInFullScreen();
            } else {
                notifyClicked();
            }
        }
    }

    // Chooses the rule pair by where the player is now. A pair is not registered again while its
    // flag stays set.
    final void startTrackVideoView() {
        if (inFullScreen()) {
            startTrackVideoViewInFullScreen();
        } else {
            startTrackVideoViewInline();
        }
    }

    void saveVideoState() {
        mAdUnit.setVideoState(mVideoState);
    }

    // Only a completed, non-looping play loses its quartile history, which lets quartiles fire
    // again on the next play.
    private void resetQuartileHistory() {
        if (mVideoState.playbackCompleted()) {
            if (!autoLoopEnabled()) {
                mVideoState.getQuartileHistory().reset();
            }
        }
    }

    // Replay event code 9 reports autoplay as false and position 0.
    private void notifyVideoReplayEvent() {
        notifyVideoEvent(9,
                AdParams.buildVideoViewParam(
                        false,
                        false,
                        getHeight(),
                        getWidth(),
                        isMuted(),
                        mVideoState.playbackStarted(),
                        (mPlayerContext == PlayerContext.FULLSCREEN || inFullScreen()),
                        0,
                        mPlaybackDuration
                )
        );
    }

    private void notifyVideoEvent(int videoEvent, AdParams params) {
        mAdUnit.notifyVideoEvent(videoEvent, params);
    }

    // Registration runs on the background handler. When the flag is already set, only a debug line
    // is logged.
    private void startTrackVideoViewInline() {
        if (!mVideoViewTracked) {
            FlurryAdModule.getInstance().postOnBackgroundHandler(new Runnable() {
                @Override
                public void run() {
                    mVideoViewTracked = true;
                    Tracker.getInstance().registerTracker(mPlayTrackRule, mPlayTrackRuleListener);
                    Tracker.getInstance().registerTracker(mPauseTrackRule, mPauseTrackRuleListener);
                }
            });
        } else {
            Flog.p(Log.DEBUG, TAG, "Video view has been tracked already");
        }
    }

    // Full-screen counterpart of the inline registration, guarded by its own flag.
    private void startTrackVideoViewInFullScreen() {
        if (!mVideoViewTrackedInFullScreen) {
            FlurryAdModule.getInstance().postOnBackgroundHandler(new Runnable() {
                @Override
                public void run() {
                    mVideoViewTrackedInFullScreen = true;
                    Tracker.getInstance().registerTracker(mFullScreenPlayTrackRule, mPlayTrackRuleListener);
                    Tracker.getInstance().registerTracker(mFullScreenPauseTrackRule, mPauseTrackRuleListener);
                }
            });
        } else {
            Flog.p(Log.DEBUG, TAG, "Video view in full screen has been tracked already");
        }
    }

    // Inline rules are invalid without a tracking view, in error, in full screen, or when
    // completed without auto loop. Each invalid result clears mVideoViewTracked.
    abstract class PlayPauseTrackRule implements TrackRule {
        private PlayPauseTrackRule() {
        }

        @Override public boolean isRuleValid() {
            boolean valid = true;

            final View trackingView = mAdUnit.getTrackingViewForVideo();
            if (trackingView == null) {
                Flog.p(Log.DEBUG, TAG, "Tracking view is null");
                mVideoViewTracked = false;
                valid = false;
            }

            final boolean completed = completed();
            if ((!autoLoopEnabled() && completed)
                    || inError()
                    || inFullScreen()) {
                mVideoViewTracked = false;
                valid = false;
            }

            return valid;
        }

        boolean visibleEnough() {
            // Compares the tracking view's visible percent with the threshold. For example, 40
            // visible against a threshold of 50 is not enough.
            return ViewUtils.getVisiblePercent(mAdUnit.getTrackingViewForVideo()) >= mMinimumVisiblePercent;
        }

        boolean hasWindowFocus() {
            final View trackingView = mAdUnit.getTrackingViewForVideo();
            return (trackingView != null) && ViewUtils.hasWindowFocus(trackingView);
        }
    }

    final class PlayTrackRule extends PlayPauseTrackRule {
        private PlayTrackRule() {
            super();
        }

        /**
         * Matches only when online. With autoplay off, it also needs a paused state. It then needs
         * the video not completed, not playing, not in error, focused and visible enough.
         */
        @Override public boolean isRuleMatched() {
            if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
                return false;
            }

            // With autoplay off, a video whose state is not paused is never started by this rule.
            if (!autoPlayEnabled() && !getVideoState().playbackPaused()) {
                return false;
            }

            return !completed()
                    && !playing()
                    && !inError()
                    && hasWindowFocus()
                    && visibleEnough();
        }
    }

    final class PauseTrackRule extends PlayPauseTrackRule {
        private PauseTrackRule() {
            super();
        }

        /**
         * Matches a playing video whose view lost window focus or fell below the threshold.
         */
        @Override public boolean isRuleMatched() {
            if (!playing()) {
                return false;
            }

            return !hasWindowFocus() || !visibleEnough();
        }
    }

    abstract class FullScreenPlayPauseTrackRule implements TrackRule {
        private FullScreenPlayPauseTrackRule() {
        }

        /**
         * Unlike the inline rules, completion makes these rules invalid even when auto loop is on.
         * Leaving full screen also makes them invalid.
         */
        @Override public boolean isRuleValid() {
            final boolean completed = completed();
            final boolean inError = inError();
            final boolean inFullScreen = inFullScreen();

            if (completed || inError || !inFullScreen) {
                mVideoViewTrackedInFullScreen = false;
                return false;
            }

            return true;
        }

        /**
         * Measures the full-screen video container rather than the ad's tracking view.
         */
        boolean visibleEnough() {
            return ViewUtils.getVisiblePercent(fullScreenVideoContainer()) >= mMinimumVisiblePercent;
        }

        boolean hasWindowFocus() {
            final View fullScreenContainer = fullScreenContainer();
            return (fullScreenContainer != null) && ViewUtils.hasWindowFocus(fullScreenContainer);
        }
    }

    final class FullScreenPlayTrackRule extends FullScreenPlayPauseTrackRule {
        private FullScreenPlayTrackRule() {
            super();
        }

        /**
         * Same conditions as the inline play rule, except it does not depend on autoplay or a
         * paused state and also requires full screen.
         */
        @Override public boolean isRuleMatched() {
            if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
                return false;
            }

            return !completed()
                    && !playing()
                    && !inError()
                    && inFullScreen()
                    && hasWindowFocus()
                    && visibleEnough();
        }
    }

    final class FullScreenPauseTrackRule extends FullScreenPlayPauseTrackRule {
        private FullScreenPauseTrackRule() {
            super();
        }

        /**
         * Matches only while playing in full screen, when the container lost focus or fell below
         * the threshold.
         */
        @Override public boolean isRuleMatched() {
            if (!playing() || !inFullScreen()) {
                return false;
            }

            return !hasWindowFocus() || !visibleEnough();
        }
    }
}
