/*
 * Base FrameLayout for video playback views that owns an overlay of controls (the chrome
 * container) and decides when it fades in or out. Touches, play-state calls and flashChrome all
 * lead to showChrome or hideChrome. Those animate the container's alpha with one shared
 * ObjectAnimator and report each change to onChromeVisibilityChanged, which re-runs
 * invalidateControlViews. Delayed hides post one shared Runnable, and each show or hide removes it
 * first. Subclasses supply the five controls through the abstract factories, and the window state
 * picks which control options and insets apply.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YClosedCaptionsToggleControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YFullscreenToggleControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YMuteUnmuteButtonControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YPlayPauseButtonControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YTimeRemainingControl;

public abstract class YPlaybackViewImpl extends FrameLayout implements YPlaybackView {

    private static final String TAG = YPlaybackViewImpl.class.getSimpleName();

    /**
     * Set by onAttachedToWindow and cleared by onDetachedFromWindow. When it is false, showChrome
     * and hideChrome switch visibility directly instead of starting a fade.
     */
    protected boolean mIsAttached = false;
    /**
     * Overlay holding the controls; its visibility alone decides isChromeVisible. While it is
     * null, show, hide, insets and listener forwarding do nothing, and addViewUnderControls
     * appends views at the end.
     */
    protected ChromeContainer chromeViewGroup;
    /**
     * Stored even when there is no container; setChromeListener forwards it only to a container
     * that already exists.
     */
    protected ChromeContainer.Listener chromeListener;

    /**
     * If true, touches on this view toggle the chrome, otherwise they do nothing
     */
    private boolean isChromeToggleOnTouch = true;
    /**
     * Only a real change made through setIsVideoLive triggers invalidateControlViews.
     */
    protected boolean isVideoLive;


    /**
     * Null until setWindowState runs. With null, getControlOptionsForWindowState returns null and
     * neither options setter re-invalidates.
     */
    protected YVideoPlayer.WindowState windowState;
    /**
     * Options for WINDOWED, and the fallback for FULLSCREEN when mFullScreenControlOptions is
     * null.
     */
    protected YVideoPlayerControlOptions mControlOptions;

    protected YFullscreenToggleControl mFullscreenToggleControl;
    protected YClosedCaptionsToggleControl mClosedCaptionsToggleControl;
    protected YTimeRemainingControl mTimeRemainingControl;
    protected YMuteUnmuteButtonControl mMuteUnmuteButtonControl;
    protected YPlayPauseButtonControl mPlayPauseButtonControl;

    // insets applied as padding to the chrome
    protected Rect chromeInsets;

    // notified when a touch toggles the chrome
    protected ChromeToggleClickListener chromeToggleClickListener;

    protected View chromeGradient;

    protected YVideoPlayerControlOptions mFullScreenControlOptions;

    /**
     * One animator is reused for fades in both directions. Each show or hide cancels it, retargets
     * it and clears old listeners, so only a fade-out carries the listener that sets GONE.
     */
    protected final ObjectAnimator chromeViewAnimator = new ObjectAnimator();

    /**
     * Delay before the chrome is hidden again, used to flash the chrome
     */
    private static final int CHROME_FLASH_TIMEOUT = 3000;

    /**
     * createControls runs here while the superclass part is still being constructed, so the
     * subclass factory methods execute before any subclass field initializers.
     */
    protected YPlaybackViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        createControls();
    }

    protected YPlaybackViewImpl(final Context context) {
        this(context, null);
        createControls();
    }

    protected YPlaybackViewImpl(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
        createControls();
    }

    @Override
    public void setChromeListener(ChromeContainer.Listener listener) {
        this.chromeListener = listener;
        if(chromeViewGroup != null) {
            chromeViewGroup.setChromeListener(this.chromeListener);
        }
    }


    @Override
    public void addViewUnderControls(final View v) {
        // FrameLayout draws children in index order, so inserting at the container's index puts v
        // beneath the chrome. For example, with children [video, chrome], v goes to index 1 and
        // the chrome shifts to 2. The two -1 values are MATCH_PARENT.
        final int chromeIndex = chromeViewGroup != null ? indexOfChild(chromeViewGroup) : getChildCount();
        addView(v, chromeIndex, new FrameLayout.LayoutParams(-1, -1));
        this.setBackgroundResource(R.drawable.yahoo_videosdk_background_chrome_gradient);
    }

    /**
     * Called in the constructor to create the controls.
     */
    protected void createControls() {
        // The setters and getters below dereference these fields without null checks, so each
        // factory must return a non-null control.
        mFullscreenToggleControl = createFullscreenToggleControl();
        mClosedCaptionsToggleControl = createClosedCaptionsToggleControl();
        mTimeRemainingControl = createTimeRemainingControl();
        mMuteUnmuteButtonControl = createMuteUnmuteButtonControl();
        mPlayPauseButtonControl = createPlayPauseButtonControl();
    }

    /**
     * Dispatches touch events normally and, if enabled, shows, hides or toggles
     * the chrome depending on the action
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        // Children get the event first; handled then tells whether a control consumed it before
        // the chrome reacts.
        final boolean handled = super.dispatchTouchEvent(ev);

        // Both the touch-toggle flag and the enabled flag must be true; otherwise touches are only
        // dispatched.
        if (isChromeToggleOnTouch && mChromeIsEnabled) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press on a control shows the chrome and cancels any pending hide. The
                    // matching up or cancel schedules the next hide, so the chrome stays while a
                    // control is held.
                    if (handled) {
                        showChrome();
                    } else {
                        // only toggle visibility if the user isn't touching a
                        // control
                        if (chromeToggleClickListener != null) {
                            // Passes the visibility the toggle is about to produce, read before
                            // toggleChrome changes it.
                            chromeToggleClickListener.onChromeToggled(!isChromeVisible());
                        }
                        toggleChrome();
                        // Always reschedules a hide 5 seconds out. If the toggle just hid the
                        // chrome, the later run finds it not visible and does nothing.
                        hideChrome(CHROME_FADE_TIMEOUT);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Only touches a child handled restart the hide timer here; unhandled ups and
                    // cancels schedule nothing.
                    if (handled) {
                        hideChrome(CHROME_FADE_TIMEOUT);
                    }
                    break;
                default:
                    // Other actions, such as moves and extra pointers, are logged and ignored.
                    Log.d(TAG, String.format("Unsupported action=%d in dispatchTouchEvent()", ev.getAction()));
                    break;

            }
        }

        return handled;
    }

    @Override
    public ViewGroup getAsViewGroup() {
        return this;
    }

    @Override
    public void setFullScreenToggleClickListener(OnClickListener listener) {
        mFullscreenToggleControl.setOnClickListener(listener);
    }

    /**
     * Set a listener that will be called when a touch toggles the video
     * chrome
     */
    @Override
    public void setChromeToggleClickListener(final ChromeToggleClickListener listener) {
        this.chromeToggleClickListener = listener;
    }

    @Override
    public void setClosedCaptionsToggleClickListener(OnClickListener listener) {
        mClosedCaptionsToggleControl.setOnClickListener(listener);
    }

    @Override
    public void setClosedCaptionState(int state) {
        mClosedCaptionsToggleControl.setClosedCaptionState(state);
    }

    @Override
    public void setTimeRemaining(String timeString) {
        mTimeRemainingControl.setTimeRemaining(timeString);
    }

    /**
     * Empty hook for subclasses; setSeeking routes through it, so an override also changes seeking
     * behaviour.
     */
    @Override
    public void setLoading(boolean isLoading) {
        // do nothing
    }

    @Override
    public void setBuffering(boolean isBuffering) {
        // do nothing
    }

    /**
     * Empty hook; invalidateControlViews calls it with the visibility derived from the current
     * options.
     */
    protected void invalidateBufferProgress(boolean isBuffering) {
        // do nothing
    }

    @Override
    public void setPlaceholderImage(final Bitmap bitmap) {
        // do nothing
    }

    @Override
    public void setPaused() {
        // Pausing shows the chrome at once, and showChrome also cancels a pending hide left by
        // setPlaying.
        if (isChromeToggleOnTouch && mChromeIsEnabled) {
            showChrome();
        }
    }

    @Override
    public void setPlaying() {
        if (isChromeToggleOnTouch && mChromeIsEnabled) {
            // The chrome lingers 2 seconds after playback starts, then fades.
            hideChrome(2000L);
        }
    }

    @Override
    public void setCompleted() {
        if (isChromeToggleOnTouch && mChromeIsEnabled) {
            showChrome();
        }
    }

    @Override
    public void setSeeking(boolean isSeeking) {
        // Seeking reuses the loading-indicator hook.
        setLoading(isSeeking);
    }

    @Override
    public void setIsVideoLive(boolean isLive) {
        if (isVideoLive != isLive) {
            isVideoLive = isLive;
            invalidateControlViews();
        }
    }

    @Override
    public void setWindowState(YVideoPlayer.WindowState windowState) {

        this.windowState = windowState;
        // An empty Rect means zero padding, which drops insets applied in fullscreen; other states
        // keep their current insets.
        if (windowState == YVideoPlayer.WindowState.WINDOWED) {
            // windowed resets the insets
            setChromeInsets(new Rect());
        }

        mFullscreenToggleControl.setWindowState(windowState);

        invalidateControlViews();
    }

    @Override
    public void invalidateControlViews() {
        // Skipped while hidden; onChromeVisibilityChanged(true) runs it again once the chrome is
        // shown.
        if (!isChromeVisible()) {
            return;
        }

        YVideoPlayerControlOptions controlOptions = getControlOptionsForWindowState();
        // Null options, such as no window state yet, default to showing the indicator. Windowed
        // options whose withLoadingIndicator is false give false.
        boolean isVisible = controlOptions == null || controlOptions.withLoadingIndicator();
        invalidateBufferProgress(isVisible);
    }

    protected void invalidateFullscreenToggle(boolean visible) {
        mFullscreenToggleControl.setShowing(visible);
    }

    protected void invalidateClosedCaptionsToggle(boolean visible) {
        mClosedCaptionsToggleControl.setShowing(visible);
    }

    protected void invalidateTimeRemaining(boolean visible) {
        mTimeRemainingControl.setShowing(visible);
    }

    protected void invalidatePlayPauseButton(boolean visible) {
        mPlayPauseButtonControl.setShowing(visible);
    }

    @Override
    public void flashChrome() {
        // Gated only on enablement, not on isChromeToggleOnTouch, unlike setPaused and setPlaying.
        if (mChromeIsEnabled) {
            showChrome();
            hideChrome(CHROME_FLASH_TIMEOUT);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsAttached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The flag is cleared before the superclass runs detach handling, mirroring attach, where
        // it is set after.
        mIsAttached = false;
        super.onDetachedFromWindow();
    }

    protected void updateChromeInsets() {
        // A null chromeInsets leaves the current padding as it is rather than resetting it.
        if (chromeViewGroup != null && chromeInsets != null) {
            chromeViewGroup
                    .setPadding(chromeInsets.left, chromeInsets.top, chromeInsets.right, chromeInsets.bottom);
        }
    }

    @Override
    public void setChromeInsets(Rect insets) {
        // Stores a copy, so later edits to the caller's Rect don't change the padding.
        // getChromeInsets returns the stored instance, and editing that does not re-pad.
        this.chromeInsets = insets == null ? null : new Rect(insets);
        updateChromeInsets();
    }

    @Override
    public Rect getChromeInsets() {
        return chromeInsets;
    }

    @Override
    public void showChromeBackground(boolean show) {
    }

    @Override
    public void showChrome() {
        // Removes the pending hide so an earlier scheduled hide cannot undo this show.
        if (mChromeIsEnabled) {
            // remove any existing chrome hide callback, in case it's still there from previous show/hide
            removeCallbacks(mHideChromeRunnable);

            // Nothing happens while a fade-out runs, because the visibility stays VISIBLE until
            // that fade ends.
            if (chromeViewGroup != null && !isChromeVisible()) {
                // end any running animations
                chromeViewAnimator.cancel();

                // if the chrome is not attached to window or is not displayed
                // on the screen then don't animate and just show it
                if (!mIsAttached || !isShown()) {
                    // isShown is false when any ancestor is hidden, so there would be nothing to
                    // see animate.
                    chromeViewGroup.setAlpha(1);

                    chromeViewGroup.setVisibility(View.VISIBLE);

                } else {
                    // set the alpha before shown to avoid a slight initial
                    // animation
                    chromeViewGroup.setAlpha(0);
                    chromeViewGroup.setVisibility(View.VISIBLE);

                    chromeViewAnimator.setTarget(chromeViewGroup);
                    // Runs from 0 to 1, since the alpha was just set to 0.
                    chromeViewAnimator.setFloatValues(chromeViewGroup.getAlpha(), 1);
                    chromeViewAnimator.setPropertyName("alpha");
                    // Drops the fade-out's GONE listener so this fade-in isn't hidden when it
                    // ends.
                    chromeViewAnimator.removeAllListeners();

                    chromeViewAnimator.start();
                }

                // Reported as soon as the visibility is VISIBLE, while the fade is still running.
                onChromeVisibilityChanged(true);
            }
        }
    }

    @Override
    public void hideChrome() {
        // don't hide if TalkBack is enabled (otherwise users won't be able to use controls)
        AccessibilityManager am = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        // With TalkBack touch exploration on, every hide returns here. That covers touch, delayed
        // and play-state hides, and the pending callback is left in place.
        if (am.isEnabled() && am.isTouchExplorationEnabled()) {
            return;
        }

        removeCallbacks(mHideChromeRunnable);

        if (chromeViewGroup != null && isChromeVisible()) {
            // end any running animations
            chromeViewAnimator.cancel();

            // if the chrome is not attached to window then don't animate and
            // just hide it
            // This is equivalent to the same case in showChrome()
            if (getParent() == null || !mIsAttached) {
                chromeViewGroup.setVisibility(View.GONE);

            } else {

                chromeViewAnimator.setTarget(chromeViewGroup);
                // Starts from the current alpha, so an interrupted fade-in fades out from where it
                // stopped.
                chromeViewAnimator.setFloatValues(chromeViewGroup.getAlpha(), 0);
                chromeViewAnimator.setPropertyName("alpha");
                chromeViewAnimator.removeAllListeners();
                chromeViewAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Android also calls onAnimationEnd after cancel, so a cancelled fade-out
                        // still ends in GONE.
                        chromeViewGroup.setVisibility(View.GONE);

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                chromeViewAnimator.start();
            }

            // Called right after the fade starts, while visibility is still VISIBLE, so
            // invalidateControlViews here still sees the chrome as visible.
            onChromeVisibilityChanged(false);
        }
    }

    private void hideChrome(final long delayMillis) {
        // Posting the same Runnable twice leaves two pending runs. removeCallbacks in showChrome
        // and hideChrome clears all of them.
        postDelayed(mHideChromeRunnable, delayMillis);
    }

    private void toggleChrome() {
        if (isChromeVisible()) {
            hideChrome();
        } else {
            showChrome();
        }
    }

    /**
     * Enables the chrome. Has no effect if already enabled
     */
    @Override
    public void enableChrome() {
        if (!mChromeIsEnabled) {
            // Enabling does not show the chrome; the next touch, pause or flash does.
            mChromeIsEnabled = true;
        }
    }

    /**
     * Disables the chrome. If it was enabled, hides the chrome immediately.
     * Has no effect if already disabled
     */
    @Override
    public void disableChrome() {
        if (mChromeIsEnabled) {
            mChromeIsEnabled = false;
            // force chrome to be hidden without animation
            if (chromeViewGroup != null && isChromeVisible()) {
                // Hides at once without a fade and skips the TalkBack check that hideChrome
                // applies, then still notifies subclasses.
                chromeViewGroup.setVisibility(View.GONE);

                onChromeVisibilityChanged(false);
            }
        }
    }

    /**
     * Called after the chrome visibility has changed
     */
    protected void onChromeVisibilityChanged(boolean isVisible) {
        invalidateControlViews();
    }

    /**
     * @return True if the chrome is visible
     */
    @Override
    public boolean isChromeVisible() {
        // False when there is no chrome container.
        return chromeViewGroup != null && chromeViewGroup.getVisibility() == View.VISIBLE;
    }

    /**
     * A single instance, so removeCallbacks can match and remove every pending post of it.
     */
    private Runnable mHideChromeRunnable = new Runnable() {
        @Override
        public void run() {
            hideChrome();
        }
    };

    /**
     * Gates show, flash, touches and the play-state calls; hideChrome itself doesn't check it.
     */
    private boolean mChromeIsEnabled = true;
    /**
     * Delay before the chrome hides after a touch.
     */
    private static final int CHROME_FADE_TIMEOUT = 5000;// ms

    @Override
    public void setChromeToggleOnTouch(final boolean isChromeToggleOnTouch) {
        this.isChromeToggleOnTouch = isChromeToggleOnTouch;
    }

    @Override
    public View getFullScreenToggle() {
        return mFullscreenToggleControl.getView();
    }

    @Override
    public View getClosedCaptionsToggle() {
        return mClosedCaptionsToggleControl.getView();
    }

    @Override
    public View getTimeRemaining() {
        return mTimeRemainingControl.getView();
    }

    @Override
    public void setPlayerControlOptions(final YVideoPlayerControlOptions controlOptions) {
        this.mControlOptions = controlOptions;

        // Re-invalidates only when the window is WINDOWED.
        if (windowState == YVideoPlayer.WindowState.WINDOWED) {
            invalidateControlViews();
        }
    }

    @Override
    public void setFullScreenPlayerControlOptions(YVideoPlayerControlOptions controlOptions) {
        this.mFullScreenControlOptions = controlOptions;

        if (windowState == YVideoPlayer.WindowState.FULLSCREEN) {
            invalidateControlViews();
        }
    }

    @Override
    public YVideoPlayerControlOptions getControlOptionsForWindowState() {
        // A switch on a null enum throws NullPointerException, so null is handled first.
        if (windowState == null) {
            return null;
        }

        switch (windowState) {
            case WINDOWED:
                return mControlOptions;
            case FULLSCREEN:
                // For example, FULLSCREEN with no fullscreen options uses the windowed options.
                return mFullScreenControlOptions == null ? mControlOptions : mFullScreenControlOptions;
            default:
                return null;
        }
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // In fullscreen the chrome is padded by the system window insets; in any other state its
        // padding is zeroed.
        if (windowState == YVideoPlayer.WindowState.FULLSCREEN) {
            setChromeInsets(insets);
        } else {
            setChromeInsets(new Rect());
        }

        return super.fitSystemWindows(insets);
    }

    /**
     * Called during construction through createControls.
     */
    protected abstract YFullscreenToggleControl createFullscreenToggleControl();

    protected abstract YClosedCaptionsToggleControl createClosedCaptionsToggleControl();

    protected abstract YTimeRemainingControl createTimeRemainingControl();

    protected abstract YMuteUnmuteButtonControl createMuteUnmuteButtonControl();

    protected abstract YPlayPauseButtonControl createPlayPauseButtonControl();

    @Override
    public void setMuteUnmuteButtonClickListener(View.OnClickListener listener) {
        mMuteUnmuteButtonControl.setOnClickListener(listener);
    }

    @Override
    public void setMuteUnmuteButtonState(int state) {
        mMuteUnmuteButtonControl.setMuteState(state);
    }

    @Override
    public View getMuteUnmuteButton() {
        return mMuteUnmuteButtonControl.getView();
    }

    @Override
    public int getMuteUnmuteButtonState() {
        return mMuteUnmuteButtonControl.getPlayState();
    }

    @Override
    public void setPlayPauseButtonClickListener(View.OnClickListener listener) {
        mPlayPauseButtonControl.setOnClickListener(listener);
    }

    @Override
    public void setPlayPauseButtonState(int state) {
        mPlayPauseButtonControl.setPlayState(state);
    }

    @Override
    public int getPlayPauseButtonState() {
        return mPlayPauseButtonControl.getPlayState();
    }

    @Override
    public View getPlayPauseButton() {
        return mPlayPauseButtonControl.getView();
    }

}
