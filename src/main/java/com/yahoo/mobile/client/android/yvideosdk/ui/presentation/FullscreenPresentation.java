/*
 * Hands a video player over to a dedicated fullscreen activity and back again. For direction 1,
 * performTransition parks this presentation in a static map keyed by the player's unique ID and
 * starts FullscreenVideoActivity with that ID. The activity's onCreate removes it through
 * receiveAfterPush, attaches its container via continueTransitionIn, and calls finishTransitionIn
 * on first window focus to swap surfaces and end the stored controller. A zoom-out request, a
 * reverse transition and content completion each close the hosting activity. Orientation reports
 * from the activity feed onSensedOrientation, which rebuilds control options from the last
 * orientation, the no-zoom-out flag and the ad flag.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.util.ActivityUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * A Presentation designed for immersive fullscreen (or near fullscreen) videos.
 */
public class FullscreenPresentation extends InlineVideoPresentation {
    // Map from playerID -> presentation being moved between activities
    // It would be really wrong if we put a presentation in here, and didn't remove it with the
    // matching getter
    private static Map<Long, FullscreenPresentation> sLaunchedPresentations =
            new HashMap<Long, FullscreenPresentation>();

    private Activity mFromActivity;
    private boolean mWillAutoPlay;
    private boolean mIsContentAnAd = false;

    private boolean mShouldShowSystemUI = false;
    private TransitionController mTransitioner;
    private boolean mLandscapeOnly = false;
    private boolean mPopOnPortrait = false;
    private boolean mShouldFinishActivityOnContentComplete = true;
    private boolean mNoZoomOutOnLandscape = false;
    /**
     * Starts equal to SCREEN_ORIENTATION_UNSPECIFIED (-1), so updateControlOptions leaves player
     * options untouched until the activity reports its first sensed orientation.
     */
    private int mLastSensedOrientation = -1;
    /**
     * Read by FullscreenVideoActivity.setupOrientation as the first requested orientation; while
     * it stays unspecified and landscape-only is set, the activity requests user landscape
     * instead.
     */
    private int mStartingOrientation = -1;

    /**
     * The fullscreen activity hosting this presentation, once it has been launched.
     */
    private FullscreenVideoActivity mActivity;

    // mFromActivity is only used when transitioning into fullscreen, to create the intent

    public FullscreenPresentation(Context context, String expn, boolean willAutoPlay) {
        super(context, expn);
        mWillAutoPlay = willAutoPlay;
        this.setExperienceMode("fullscreen");

        // performTransition needs this activity to build and start the fullscreen intent, and
        // starts nothing when none was found.
        mFromActivity = ActivityUtil.scanForActivity(context);
        // Can be null - could be constructed with a non-activity context
        init(context);
    }

    public FullscreenPresentation(Context context, String expn) {
        this(context, expn, true);
    }

    private void init(Context context) {
        this.setupDefaultOverlays();
        // The listener's context follows the hosting fullscreen activity once one is attached, and
        // falls back to the constructor context before that; a zoom-out request simply closes that
        // activity.
        this.setPresentationControlListener(new PresentationControlListener.ContextBase(context) {
            @Override
            public Context getContext() {
                return mActivity != null ? mActivity : super.getContext();
            }

            @Override
            public void onZoomOutRequested() {
                if (mActivity != null) {
                    mActivity.finish();
                }
            }
        });
    }

    @Override
    public YVideoPlayer.WindowState getWindowState() {
        return YVideoPlayer.WindowState.FULLSCREEN;
    }

    public boolean getLandscapeOnly(){
        return mLandscapeOnly;
    }

    public void setLandscapeOnly(boolean landscapeOnly){
        mLandscapeOnly = landscapeOnly;
    }

    public boolean getPopOnPortrait(){
        return mPopOnPortrait;
    }

    public void setPopOnPortrait(boolean popOnPortrait){
        mPopOnPortrait = popOnPortrait;
    }

    public int getStartingOrientation(){
        return mStartingOrientation;
    }

    public void setStartingOrientation(int startingOrientation){
        mStartingOrientation = startingOrientation;
    }

    public boolean getNoZoomOutOnLandscape(){
        return mNoZoomOutOnLandscape;
    }

    public void setNoZoomOutOnLandscape(boolean noZoomLandscape){
        // Options are rebuilt only on an actual change, so repeated identical calls do not reset
        // the player's control options.
        if (mNoZoomOutOnLandscape != noZoomLandscape) {
            mNoZoomOutOnLandscape = noZoomLandscape;
            updateControlOptions();
        }
    }

    public void setIsContentanAd(boolean isContentanAd) {
        mIsContentAnAd = isContentanAd;
    }

    public boolean isContentanAd() {
        return mIsContentAnAd;
    }

    public void setAutoPlay(boolean autoPlay) {
        mWillAutoPlay = autoPlay;
    }

    public boolean shouldAutoPlay() {
        return mWillAutoPlay;
    }

    /**
     * Mostly a synonym for {@link #showControls()}. Keeps controls hidden while the connected
     * main sink is in play state 1.
     */
    public void updateControls() {
        if(mMainSink.isConnected() &&
                mMainSink.getPlayState() == VideoSink.PLAY_STATE_PRE_PLAY){
            super.hideControls();
        } else {
            super.showControls();
        }
    }

    /**
     * A fresh builder is used each time, so any option not set here takes the builder's default.
     * Example: sensed REVERSE_LANDSCAPE, mNoZoomOutOnLandscape true and ad content gives a hidden
     * fullscreen toggle and seeking off; sensed PORTRAIT leaves the toggle unset.
     */
    private void updateControlOptions(){
        if(mLastSensedOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED){
            YVideoPlayerControlOptions.Builder builder = YVideoPlayerControlOptions.builder();

            if(mLastSensedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || mLastSensedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE){
                builder.withFullScreenToggleVisible(!mNoZoomOutOnLandscape);
            }

            if(mIsContentAnAd){
                builder.withSeekingEnabled(false);
            }

            setPlayerControlOptions(builder.build());
        }
    }

    /**
     * Set insets that the chrome should avoid overlapping with. @see {@link View#fitSystemWindows(Rect)}
     * @param insets
     */
    public void setControlInsets(Rect insets){
        // The activity's container forwards these from fitSystemWindows; both sinks get the same
        // insets, so whichever one is showing avoids them.
        getMainSinkControls().setChromeInsets(insets);
        getAdSinkControls().setChromeInsets(insets);
    }

    /**
     * Value obtained by onOrientationChanged() method
     *
     * @return
     */
    public int getLastSensedOrientation() {
        return mLastSensedOrientation;
    }

    public void onSensedOrientation(int sensedOrientation){
        mLastSensedOrientation = sensedOrientation;
        updateControlOptions();
    }

    public static boolean isRotationEnabled(Context context){
        boolean enabled = false;
        try {
            // Only a value of exactly 1 counts as enabled; a missing setting is swallowed and
            // treated as disabled.
            if (Settings.System.getInt(
                    context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION) == 1) {
                enabled = true;
            }
        } catch (Settings.SettingNotFoundException ignored) {}
        return enabled;
    }

    // Defaulting to LANDSCAPE
    public static int pickBestLandscapeOrientationForAngle(int angle) {
        // -1 means no angle was sensed. Otherwise the angle nearer 90 picks reverse landscape: 80
        // gives |80-90|=10 < |80-270|=190, so REVERSE_LANDSCAPE; 260 gives 170 vs 10, so
        // LANDSCAPE; 180 ties at 90 and 90 and also yields LANDSCAPE.
        if (angle == -1) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (Math.abs(angle - 90) < Math.abs(angle - 270)) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
    }

    @Override
    public void performTransition(final TransitionController ctrl) {
        // The controller is started for both directions; only the inbound path defers swapSurfaces
        // and end until the fullscreen activity gains window focus.
        ctrl.start();

        if (getTransitionDirection() == 1) {
            // continueTransitionIn attaches sinks only while this is set, and finishTransitionIn
            // later completes and clears it.
            mTransitioner = ctrl;

            if (mFromActivity != null) {

                Intent intentForPlayerId = new Intent(
                        mFromActivity.getApplicationContext(),
                        FullscreenVideoActivity.class);

                long uuid = getPlayer().getUniqueID();
                // Registered before startActivity so the activity's onCreate can claim it with
                // receiveAfterPush; the ID in the intent is the only link between the two.
                sLaunchedPresentations.put(uuid, this);
                intentForPlayerId.putExtra(FullscreenVideoActivity.EXTRA_VIDEO_PLAYER_ID, uuid);
                intentForPlayerId.putExtra(FullscreenVideoActivity.EXTRA_VIDEO_PLAYER_EXPN, getExperienceName());
                intentForPlayerId.putExtra(FullscreenVideoActivity.EXTRA_SYSTEM_UI_VISIBLE, shouldShowSystemUI());

                mFromActivity.startActivity(intentForPlayerId);
            }
        } else {
            // Any other direction completes synchronously: surfaces swap back, the fullscreen
            // activity is closed if attached, and the controller ends at once.
            ctrl.swapSurfaces();
            if (mActivity != null) {
                mActivity.finish();
            }
            ctrl.end();
        }
    }

    /**
     * Removing rather than reading makes each registered presentation claimable once; an unknown
     * or already-claimed ID yields null, which the activity treats as a fresh load.
     */
    static FullscreenPresentation receiveAfterPush(long uuid) {
        return sLaunchedPresentations.remove(uuid);
    }

    @Override
    protected void onContentStateChanged(int newState, int oldState) {
        super.onContentStateChanged(newState, oldState);

        // With the flag on (the default), reaching the complete state closes the fullscreen
        // activity; the superclass handling runs first either way.
        if (newState == CONTENT_STATE_COMPLETE && mShouldFinishActivityOnContentComplete) {
            if (mActivity != null) {
                mActivity.finish();
            }
        }
    }

    /**
     * Returning null makes FullscreenVideoActivity.refreshContentView fall back to the plain
     * container for every orientation.
     */
    protected View getContentView(FrameLayout parent, int orientation) {
        return null;
    }

    public void continueTransitionIn(FullscreenVideoActivity activity, FrameLayout parent) {
        // Sinks attach to the activity's container only while an inbound transition is pending.
        // Chrome touch-toggling is turned off on both sinks because the activity's container
        // re-shows controls on every touch. Seeking for ads is disabled below whether or not a
        // transition was pending.
        if (mTransitioner != null) {
            mActivity = activity;
            addPresentationListener(new PresentationListener.ActivityBase(mActivity));
            initSinks(parent);

            getAdSinkControls().setChromeToggleOnTouch(false);
            getMainSinkControls().setChromeToggleOnTouch(false);
            setImageScaleType(4);
        }
        if (mIsContentAnAd) {
            YVideoPlayerControlOptions.Builder builder = YVideoPlayerControlOptions.builder();
            builder.withSeekingEnabled(false);
            YVideoPlayerControlOptions options = builder.build();
            getMainSinkControls().setPlayerControlOptions(options);
        }
    }

    /**
     * Requires performTransition to have stored a controller; clearing it afterwards marks the
     * inbound transition as done.
     */
    public void finishTransitionIn() {
        mTransitioner.swapSurfaces();
        mTransitioner.end();
        mTransitioner = null;
    }

    @Override
    public MinimalVideoSink getMainContentSink() {
        return (MinimalVideoSink) super.getMainContentSink();
    }

    public boolean shouldShowSystemUI() {
        return mShouldShowSystemUI;
    }

    public void setShouldShowSystemUI(boolean shouldShowSystemUI) {
        mShouldShowSystemUI = shouldShowSystemUI;
    }

    public TransitionController getTransitioner() {
        return mTransitioner;
    }

    public void setTransitioner(TransitionController transitioner) {
        mTransitioner = transitioner;
    }

    public void setActivity(FullscreenVideoActivity activity) {
        mActivity = activity;
    }

    public void setFromActivity(Activity activity) {
        mFromActivity = activity;
    }

    public boolean shouldFinishActivityOnContentComplete() {
        return mShouldFinishActivityOnContentComplete;
    }

    /**
     * When cleared, the activity stays open after content completes; see onContentStateChanged.
     */
    public void setShouldFinishActivityOnContentComplete(boolean shouldFinish) {
        mShouldFinishActivityOnContentComplete = shouldFinish;
    }
}
