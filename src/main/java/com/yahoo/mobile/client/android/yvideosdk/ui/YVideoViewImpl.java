/*
 * Builds the chrome of a video player view (play/pause, seekbar, time remaining, fullscreen,
 * captions, mute, cast, pop-out, multi-audio and live badge controls) and decides which of them
 * show. createControls builds a static table of RelativeLayout rules and a lazy layout manager
 * over it, then creates the controls; onFinishInflate hands each control the chrome container.
 * When a control reports it has inflated, its view is added to that container, and when it is
 * shown or hidden the lazy manager is told, passing this view as the adapter whose mapIdToView and
 * isViewInLayout resolve rule anchors. invalidateControlViews recomputes which controls show from
 * the control options and live state, but only while the chrome is visible.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.ads.YAdBreaksManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.MultiAudioControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YCast3Control;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YClosedCaptionsToggleControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YFullscreenToggleControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YLiveBadgeControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YMuteUnmuteButtonControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YPlayPauseButtonControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YPlaybackControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YPopOutControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YSeekbarControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YTimeRemainingControl;
import com.yahoo.mobile.client.android.yvideosdk.util.YLazyRelativeLayoutManager;

/**
 * A view with player chrome controls.
 * <p/>
 * This class provides an android {@link View} implementation of {@link YVideoView} interface.
 */
public class YVideoViewImpl extends YPlaybackViewImpl implements YVideoView, YPlaybackControl.Listener, YLazyRelativeLayoutManager.YLazyRelativeLayoutAdapter {

    /**
     * Static, so one manager serves every instance; each call to createControls replaces it with a
     * new one built from the freshly rebuilt rules, and onControlShown and onControlHidden use
     * whichever was built last.
     */
    private static YLazyRelativeLayoutManager lazyManager;
    /**
     * Keyed by control view id; each value maps a RelativeLayout verb to its argument: a sibling
     * view id for RIGHT_OF and LEFT_OF, or 1 for the parent-alignment verbs. Also static and
     * rebuilt on every createControls call.
     */
    private static SparseArray<SparseArray<Integer>> rules;
    LayoutInflater inflater;

    private YSeekbarControl mSeekbarControl;
    private YPlayPauseButtonControl mPlayPauseButtonControl;
    private YPopOutControl mPopOutControl;
    private YCast3Control mCastControl;
    private YLiveBadgeControl mLiveBadgeControl;
    private MultiAudioControl mMultiAudioControl;

    public YVideoViewImpl(Context context) {
        super(context);
    }

    public YVideoViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YVideoViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The rules must be built before the manager, since its constructor takes them. The controls
     * created here must exist before onFinishInflate runs, because that method passes the chrome
     * container to each of them. The mute, fullscreen, captions and time-remaining controls used
     * elsewhere are fields of the base class, not created in this method.
     */
    @Override
    protected void createControls() {
        //setting up the list of rules for the lazy manager
        initRules();
        lazyManager = new YLazyRelativeLayoutManager(rules);

        inflater = LayoutInflater.from(getContext());

        super.createControls();
        mPlayPauseButtonControl = new YPlayPauseButtonControl(this);
        mSeekbarControl = new YSeekbarControl(this);
        mPopOutControl = new YPopOutControl(this);
        mCastControl = new YCast3Control(this);
        mLiveBadgeControl = new YLiveBadgeControl(this);
        mMultiAudioControl = new MultiAudioControl(this);
    }

    @Override
    protected YMuteUnmuteButtonControl createMuteUnmuteButtonControl() {
        return new YMuteUnmuteButtonControl(this);
    }

    @Override
    protected YFullscreenToggleControl createFullscreenToggleControl() {
        return new YFullscreenToggleControl(this);
    }

    @Override
    protected YClosedCaptionsToggleControl createClosedCaptionsToggleControl() {
        return new YClosedCaptionsToggleControl(this);
    }

    @Override
    protected YTimeRemainingControl createTimeRemainingControl() {
        return new YTimeRemainingControl(this, false);
    }

    @Override
    protected YPlayPauseButtonControl createPlayPauseButtonControl() {
        return new YPlayPauseButtonControl(this);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the gradient keeps its place in the layout. Skips
     * setVisibility when the value already matches, and does nothing when no gradient view was
     * found.
     */
    @Override
    public void showChromeBackground(boolean isShow) {
        if (chromeGradient != null) {
            int visibility = (isShow) ? View.VISIBLE : View.INVISIBLE;
            if (chromeGradient.getVisibility() != visibility) {
                chromeGradient.setVisibility(visibility);
            }
        }
    }

    /**
     * Finds the chrome container and gradient in the inflated layout and gives every control the
     * container. A chrome listener is applied only if one was already set when inflation finished.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        chromeViewGroup = findViewById(R.id.yahoo_videosdk_chrome_container);

        if (chromeListener != null) {
            chromeViewGroup.setChromeListener(chromeListener);
        }

        chromeGradient = findViewById(R.id.yahoo_videosdk_chrome_gradient);

        // TODO update controls to perform all layout
        mClosedCaptionsToggleControl.onContainerAvailable(chromeViewGroup);
        mTimeRemainingControl.onContainerAvailable(chromeViewGroup);
        mSeekbarControl.onContainerAvailable(chromeViewGroup);
        mPlayPauseButtonControl.onContainerAvailable(chromeViewGroup);
        mFullscreenToggleControl.onContainerAvailable(chromeViewGroup);
        mCastControl.onContainerAvailable(chromeViewGroup);
        mPopOutControl.onContainerAvailable(chromeViewGroup);
        mMuteUnmuteButtonControl.onContainerAvailable(chromeViewGroup);
        mMultiAudioControl.onContainerAvailable(chromeViewGroup);
        mLiveBadgeControl.onContainerAvailable(chromeViewGroup);

        // The chrome starts hidden; it stays GONE until something makes it visible again.
        chromeViewGroup.setVisibility(GONE);

        // Runs last, once the container reference has been set above.
        updateChromeInsets();
    }

    /**
     * Lays the controls along the bottom edge. Play/pause sits at the left with time remaining to
     * its right. From the right edge a chain runs: fullscreen at the edge, mute LEFT_OF
     * fullscreen, captions LEFT_OF mute, multi-audio LEFT_OF captions, cast LEFT_OF multi-audio.
     * The seekbar is only aligned to the bottom. Pop-out and the live badge get no entry here.
     */
    private void initRules() {
        rules = new SparseArray<SparseArray<Integer>>();

        SparseArray<Integer> playPauseRules = new SparseArray<Integer>();
        playPauseRules.append(RelativeLayout.ALIGN_PARENT_LEFT, 1);
        playPauseRules.append(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        // Adding a control to the right-hand chain means anchoring it to the id of its neighbour.
        // Any control that names it as an anchor must then be updated as well.
        rules.append(R.id.yahoo_videosdk_chrome_play_pause, playPauseRules);

        SparseArray<Integer> timeRemainingRules = new SparseArray<Integer>();
        timeRemainingRules.append(RelativeLayout.RIGHT_OF, R.id.yahoo_videosdk_chrome_play_pause);
        timeRemainingRules.append(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        rules.append(R.id.yahoo_videosdk_chrome_time_remaining, timeRemainingRules);

        SparseArray<Integer> fullScreenRules = new SparseArray<Integer>();
        fullScreenRules.append(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        fullScreenRules.append(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        rules.append(R.id.yahoo_videosdk_chrome_toggle_full_screen, fullScreenRules);


        SparseArray<Integer> muteUnmuteRules = new SparseArray<Integer>();
        muteUnmuteRules.append(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        muteUnmuteRules.append(RelativeLayout.LEFT_OF, R.id.yahoo_videosdk_chrome_toggle_full_screen);
        rules.append(R.id.yahoo_videosdk_chrome_mute_unmute, muteUnmuteRules);

        SparseArray<Integer> closedCaptionsRules = new SparseArray<Integer>();
        closedCaptionsRules.append(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        closedCaptionsRules.append(RelativeLayout.LEFT_OF, R.id.yahoo_videosdk_chrome_mute_unmute);
        rules.append(R.id.yahoo_videosdk_chrome_toggle_closed_captions, closedCaptionsRules);

        SparseArray<Integer> multiAudioRules = new SparseArray<Integer>();
        multiAudioRules.append(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        multiAudioRules.append(RelativeLayout.LEFT_OF, R.id.yahoo_videosdk_chrome_toggle_closed_captions);
        rules.append(R.id.yahoo_videosdk_chrome_multi_audio, multiAudioRules);

        SparseArray<Integer> castRules = new SparseArray<Integer>();
        castRules.append(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        castRules.append(RelativeLayout.LEFT_OF, R.id.yahoo_videosdk_chrome_multi_audio);
        rules.append(R.id.yahoo_videosdk_chrome_cast, castRules);

        SparseArray<Integer> seekbarRules = new SparseArray<Integer>();
        seekbarRules.append(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        rules.append(R.id.yahoo_videosdk_chrome_seekbar, seekbarRules);

    }

    /**
     * Adapter callback that turns a rule id into the current view of the matching control. Returns
     * null for any id not belonging to one of the ten controls.
     */
    @Override
    public View mapIdToView(int id) {
        if (id == R.id.yahoo_videosdk_chrome_seekbar)
            return mSeekbarControl.getView();
        else if (id == R.id.yahoo_videosdk_chrome_time_remaining)
            return mTimeRemainingControl.getView();
        else if (id == R.id.yahoo_videosdk_chrome_toggle_full_screen)
            return mFullscreenToggleControl.getView();
        else if (id == R.id.yahoo_videosdk_chrome_toggle_closed_captions)
            return mClosedCaptionsToggleControl.getView();
        else if (id == R.id.yahoo_videosdk_chrome_cast)
            return mCastControl.getView();
        else if (id == R.id.yahoo_videosdk_chrome_play_pause)
            return mPlayPauseButtonControl.getView();
        else if (id == R.id.yahoo_videosdk_chrome_popout)
            return mPopOutControl.getView();
        else if (id == R.id.yahoo_videosdk_chrome_live_badge)
            return mLiveBadgeControl.getView();
        else if (id == R.id.yahoo_videosdk_chrome_mute_unmute)
            return mMuteUnmuteButtonControl.getView();
        else if (id == R.id.yahoo_videosdk_chrome_multi_audio)
            return mMultiAudioControl.getView();
        return null;
    }

    /**
     * After the base class enables the chrome, each control's gone flag is cleared. Which controls
     * actually appear is still decided by their own showing state, set in invalidateControlViews.
     */
    @Override
    public void enableChrome() {
        super.enableChrome();
        mSeekbarControl.setIsGone(false);
        mTimeRemainingControl.setIsGone(false);
        mFullscreenToggleControl.setIsGone(false);
        mClosedCaptionsToggleControl.setIsGone(false);
        mCastControl.setIsGone(false);
        mPlayPauseButtonControl.setIsGone(false);
        mMuteUnmuteButtonControl.setIsGone(false);
        mPopOutControl.setIsGone(false);
        mMultiAudioControl.setIsGone(false);
        mLiveBadgeControl.setIsGone(false);
    }

    /**
     * Mirror of enableChrome: every control is marked gone after the base class disables the
     * chrome.
     */
    @Override
    public void disableChrome() {
        super.disableChrome();
        mSeekbarControl.setIsGone(true);
        mTimeRemainingControl.setIsGone(true);
        mFullscreenToggleControl.setIsGone(true);
        mClosedCaptionsToggleControl.setIsGone(true);
        mCastControl.setIsGone(true);
        mPlayPauseButtonControl.setIsGone(true);
        mMuteUnmuteButtonControl.setIsGone(true);
        mPopOutControl.setIsGone(true);
        mMultiAudioControl.setIsGone(true);
        mLiveBadgeControl.setIsGone(true);
    }

    /**
     * Matches by reference against each control's current view and reports that control's own
     * showing state. Any view that belongs to no control gives false.
     */
    @Override
    public boolean isViewInLayout(View v) {
        if (v == mSeekbarControl.getView())
            return mSeekbarControl.isShowing();
        else if (v == mTimeRemainingControl.getView())
            return mTimeRemainingControl.isShowing();
        else if (v == mFullscreenToggleControl.getView())
            return mFullscreenToggleControl.isShowing();
        else if (v == mClosedCaptionsToggleControl.getView())
            return mClosedCaptionsToggleControl.isShowing();
        else if (v == mCastControl.getView())
            return mCastControl.isShowing();
        else if (v == mPlayPauseButtonControl.getView())
            return mPlayPauseButtonControl.isShowing();
        else if (v == mPopOutControl.getView())
            return mPopOutControl.isShowing();
        else if (v == mMuteUnmuteButtonControl.getView())
            return mMuteUnmuteButtonControl.isShowing();
        else if (v == mMultiAudioControl.getView())
            return mMultiAudioControl.isShowing();
        else if (v == mLiveBadgeControl.getView())
            return mLiveBadgeControl.isShowing();
        return false;
    }

    /**
     * Forwards the listener straight to the pop-out control; the same holds for the cast and
     * play/pause setters below.
     */
    public void setPopOutClickListener(OnClickListener popOutClickListener) { mPopOutControl.setOnClickListener(popOutClickListener); };

    @Override
    public void setCastClickListener(OnClickListener castClickListener) { mCastControl.setOnClickListener(castClickListener); };

    @Override
    public void setPlayPauseButtonClickListener(OnClickListener viewClickListener) {
        mPlayPauseButtonControl.setOnClickListener(viewClickListener);
    }

    @Override
    public void setPlayPauseButtonState(int buttonState) {
        mPlayPauseButtonControl.setPlayState(buttonState);
    }

    @Override
    public int getPlayPauseButtonState() {
        return mPlayPauseButtonControl.getPlayState();
    }

    @Override
    public void setMultiAudioTrackButtonListener(OnClickListener multiAudioTrackButtonListener) {
        mMultiAudioControl.setOnClickListener(multiAudioTrackButtonListener);
    }

    /**
     * The seekbar setters below pass their values through unchanged to the seekbar control.
     */
    @Override
    public void setProgressMax(int max) {
        mSeekbarControl.setProgressMax(max);
    }

    @Override
    public void setProgress(int progress) {
        mSeekbarControl.setProgress(progress);
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener seekBarChangeListener) {
        mSeekbarControl.setSeekbarChangeListener(seekBarChangeListener);
    }

    @Override
    public void setSeekBarAdBreaksManager(YAdBreaksManager adBreaksManager) {
        mSeekbarControl.setAdBreaksManager(adBreaksManager);
    }


    /**
     * A null options object means every control is allowed. Live video always hides the time
     * remaining and the seekbar, disables seeking, and is the only case where the live badge can
     * show.
     */
    @Override
    public void invalidateControlViews() {
        super.invalidateControlViews();

        // only update the visibility of the views when the chrome is visible
        if (!isChromeVisible())
            return;

        // Options depend on the current window state, so switching windowed or fullscreen needs
        // another call to this method to take effect.
        YVideoPlayerControlOptions options = getControlOptionsForWindowState();

        invalidateFullscreenToggle(options == null || options.withFullScreenToggleVisible());

        invalidateClosedCaptionsToggle(options == null || options.withClosedCaptionsButtonVisible());

        // For example, a live stream with options allowing time remaining still gives false,
        // because the live check comes first.
        invalidateTimeRemaining(!isVideoLive && (options == null || options.withTimeRemainingVisible()));

        invalidatePlayPauseButton(options == null || options.withPlayPauseButtonVisible());

        // calculate the seekbar visibility and whether seeking is enabled from the control options
        invalidateSeekBar(!isVideoLive && (options == null || options.withSeekBarVisible()),
                !isVideoLive && (options == null || options.withSeekingEnabled()));

        // Because && binds tighter than ||, null options shows the pop-out whatever the feature
        // flag says. Non-null options need both the option and the flag. For example,
        // withPopOutVisible true with isPopoutEnabled false hides the button. The cast line below
        // follows the same pattern.
        invalidatePopOutButton(options == null || options.withPopOutVisible() && YVideoSdk.getInstance().getFeatureManager().isPopoutEnabled());
        invalidateCastButton(options == null || options.withCastVisible() && YVideoSdk.getInstance().getFeatureManager().isCastEnabled());

        invalidateMuteUnmuteButton(options == null || options.withMuteIconVisible());

        invalidateMultiAudioButton(options == null || options.withMultiAudioVisible());

        invalidateLiveBadge(isVideoLive && (options == null || options.withLiveBadge()));
    }

    @Override
    public void setMultiAudioTrackEnable(boolean enable) {
        mMultiAudioControl.setMultiAudioTrackEnable(enable);
    }

    // Base invalidation of views
    protected void invalidatePopOutButton(boolean isShow) {
        mPopOutControl.setShowing(isShow);
    }

    @Override
    protected void invalidatePlayPauseButton(boolean isShowing) {
        mPlayPauseButtonControl.setShowing(isShowing);
    }

    protected void invalidateMuteUnmuteButton(boolean isShow) {
        mMuteUnmuteButtonControl.setShowing(isShow);
    }

    protected void invalidateMultiAudioButton(boolean isShow) {
        mMultiAudioControl.setShowing(isShow);
    }

    /**
     * Showing and enabled are set independently, in this order, on the same seekbar control.
     */
    protected void invalidateSeekBar(boolean isShowing, boolean isEnabled) {
        mSeekbarControl.setShowing(isShowing);
        mSeekbarControl.setEnabled(isEnabled);
    }

    protected void invalidateCastButton(boolean isShow) {
        mCastControl.setShowing(isShow);
    }

    protected void invalidateLiveBadge(boolean isShow) {
        mLiveBadgeControl.setShowing(isShow);
    }

    @Override
    public View getPlayPauseButton() {
        return mPlayPauseButtonControl.getView();
    }

    @Override
    public View getSeekBar() {
        return mSeekbarControl.getView();
    }

    /**
     * Needs chromeViewGroup, which is only set in onFinishInflate, so this must not be reached
     * before inflation finishes.
     */
    @Override
    public void onControlInflated(YPlaybackControl control) {
        chromeViewGroup.addView(control.getView());
    }

    /**
     * Passes this view as the adapter, so the manager can resolve anchor ids through mapIdToView
     * and check siblings through isViewInLayout.
     */
    @Override
    public void onControlShown(YPlaybackControl control) {
        lazyManager.onViewAdded(control.getView(), this);
    }

    @Override
    public void onControlHidden(YPlaybackControl control) {
        lazyManager.onViewRemoved(control.getView(), this);
    }

    @Override
    public void setLoading(boolean loading) {

    }
}
