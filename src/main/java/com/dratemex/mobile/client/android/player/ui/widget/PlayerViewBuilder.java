/*
 * Assembles a PlayerView by adding child views in a fixed order: a video surface, optional
 * subtitles, an optional logo, a ControlsLayout holding lazily inflated ViewStubs, then play orb,
 * loading and error overlays. Callers set flags through chained with… methods and then call
 * build(), which reads them. Fields used inside the inflate listeners are read again when each
 * stub inflates, not when build() runs. Bottom-row buttons come from getBottomRowViewStubs() and
 * are inflated into a toolbar stub only when that toolbar inflates. Subclasses can swap the
 * surface, the bottom row and the controls layout through the protected factory methods.
 */
package com.dratemex.mobile.client.android.player.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dratemex.mobile.client.android.player.ui.ControlsLayout;
import com.dratemex.mobile.client.android.player.ui.ErrorHandlingView;
import com.dratemex.mobile.client.android.player.ui.LoadingControlView;
import com.dratemex.mobile.client.android.player.ui.LogoView;
import com.dratemex.mobile.client.android.player.ui.PlayOrbControlView;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.R;
import com.dratemex.mobile.client.android.player.ui.SkipControlView;
import com.dratemex.mobile.client.android.player.ui.SubtitleView;
import com.dratemex.mobile.client.android.player.ui.VideoSurfaceLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder for constructing a {@link PlayerView}.
 */

public class PlayerViewBuilder {

    /**
     * Fixed skip step paired with its icon: forward steps are positive milliseconds and back steps
     * negative, so BACK10 carries -10_000 and FORWARD30 carries 30_000. The value is handed
     * unchanged to SkipControlView.setSkipAmountMS when the skip layout inflates.
     */
    public enum Skip {
        FORWARD5(5_000, R.drawable.ic_baseline_forward_5_24px),
        FORWARD10(10_000, R.drawable.ic_baseline_forward_10_24px),
        FORWARD30(30_000, R.drawable.ic_baseline_forward_30_24px),
        BACK5(-5_000, R.drawable.ic_baseline_replay_5_24px),
        BACK10(-10_000, R.drawable.ic_baseline_replay_10_24px),
        BACK30(-30_000, R.drawable.ic_baseline_replay_30_24px);

        private final int amountMS;
        private final int drawableId;

        Skip(int amountMS, int drawableId) {
            this.amountMS = amountMS;
            this.drawableId = drawableId;
        }

        public final int getAmountMS() {
            return amountMS;
        }

        public final int getDrawableId() {
            return drawableId;
        }
    }

    private static final float DEFAULT_RATIO = 16F / 9F; // i.e. 1.7777778F

    /**
     * Applied as-is to each PlayerView this builder builds, so every built view shares this one
     * instance.
     */
    private final FrameLayout.LayoutParams layoutParams;
    private boolean withSubtitles;
    private boolean withFullscreenButton;
    private boolean withPlayButton;
    private boolean withClosedCaptionsButton;
    private boolean withSeekBar;
    private boolean withVolumeButton;
    private boolean withPlaytimeAroundSeekbar;
    private boolean withPlaytimeUnderSeekbar;
    private boolean withPlayOrb;
    private boolean withLiveBadge;
    private boolean withLoadingIndicator;
    private boolean withErrorView;
    /**
     * Defaults to true, while every other flag starts false; it is read only when the seek bar or
     * its live badge inflates, so it has no effect unless withSeekBar is set.
     */
    private boolean withSeekingEnabled = true;
    private boolean withMultiAudio;
    private boolean withVideoQualitySelector;
    private boolean withForwardSkip;
    private boolean withBackSkip;
    /**
     * Drawable id and signed step for each skip button, copied from a Skip value; 0 marks a
     * disabled direction and is never applied, because the inflate listener checks withForwardSkip
     * and withBackSkip first.
     */
    private int withForwardSkipDrawable;
    private int withForwardSkipMS;
    private int withBackSkipDrawable;
    private int withBackSkipMS;
    private boolean withCast = false;
    private boolean fixedLogo;
    /**
     * Holds the logo made by the latest build() with fixedLogo set; a later such build() replaces
     * the reference.
     */
    private LogoView logoView;
    protected final Context context;

    /**
     * Every flag except withSeekingEnabled starts false, so calling build() right after
     * construction yields a black PlayerView holding only its video surface, with no
     * ControlsLayout.
     */
    public PlayerViewBuilder(Context context, FrameLayout.LayoutParams layoutParams) {

        this.context = context;
        this.layoutParams = layoutParams;

    }

    public PlayerViewBuilder withSubtitles(boolean withSubtitles) {
        this.withSubtitles = withSubtitles;
        return this;
    }

    public PlayerViewBuilder withFullscreenButton(boolean withFullscreenButton) {
        this.withFullscreenButton = withFullscreenButton;
        return this;
    }

    public PlayerViewBuilder withPlayButton(boolean withPlayButton) {
        this.withPlayButton = withPlayButton;
        return this;
    }

    public PlayerViewBuilder withClosedCaptionsButton(boolean withClosedCaptionsButton) {
        this.withClosedCaptionsButton = withClosedCaptionsButton;
        return this;
    }

    public PlayerViewBuilder withSeekBar(boolean withSeekBar) {
        this.withSeekBar = withSeekBar;
        return this;
    }

    public PlayerViewBuilder withPlaytimeAroundSeekbar(boolean withPlaytimeAroundSeekbar) {
        this.withPlaytimeAroundSeekbar = withPlaytimeAroundSeekbar;
        return this;
    }

    public PlayerViewBuilder withPlaytimeUnderSeekbar(boolean withPlaytimeUnderSeekbar) {
        this.withPlaytimeUnderSeekbar = withPlaytimeUnderSeekbar;
        return this;
    }

    public PlayerViewBuilder withVolumeButton(boolean withVolumeButton) {
        this.withVolumeButton = withVolumeButton;
        return this;
    }

    public PlayerViewBuilder withPlayOrb(boolean withPlayOrb) {
        this.withPlayOrb = withPlayOrb;
        return this;
    }

    public PlayerViewBuilder withLiveBadge(boolean withLiveBadge) {
        this.withLiveBadge = withLiveBadge;
        return this;
    }

    public PlayerViewBuilder withLoadingIndicator(boolean withLoadingIndicator) {
        this.withLoadingIndicator = withLoadingIndicator;
        return this;
    }

    public PlayerViewBuilder withErrorView(boolean withErrorView) {
        this.withErrorView = withErrorView;
        return this;
    }

    /**
     * Only decides whether an inflated seek bar and seek-bar live badge are enabled; it adds no
     * view itself.
     */
    public PlayerViewBuilder withSeekingEnabled(boolean enabled) {
        this.withSeekingEnabled = enabled;
        return this;
    }

    public PlayerViewBuilder withMultiAudio(boolean enabled) {
        this.withMultiAudio = enabled;
        return this;
    }

    public PlayerViewBuilder withVideoQualitySelector(boolean enabled) {
        this.withVideoQualitySelector = enabled;
        return this;
    }

    /**
     * Clears the forward step; when both directions are cleared, build() adds no skip layout at
     * all.
     */
    public PlayerViewBuilder withNoForwardSkip() {
        this.withForwardSkip = false;
        this.withForwardSkipDrawable = 0; // invalid, ignore
        this.withForwardSkipMS = 0; // disabled
        return this;
    }

    public PlayerViewBuilder withNoBackSkip() {
        this.withBackSkip = false;
        this.withBackSkipDrawable = 0; // invalid, ignore
        this.withBackSkipMS = 0; // disabled
        return this;
    }

    /**
     * true picks FORWARD10, a 10_000 ms step with the forward-10 icon; false behaves exactly like
     * withNoForwardSkip().
     */
    public PlayerViewBuilder withForwardSkip(boolean enabled) {
        if (enabled) {
            withForwardSkip(Skip.FORWARD10);
        } else {
            withNoForwardSkip();
        }
        return this;
    }

    /**
     * true picks BACK10, a -10_000 ms step with the replay-10 icon; false behaves exactly like
     * withNoBackSkip().
     */
    public PlayerViewBuilder withBackSkip(boolean enabled) {
        if (enabled) {
            withBackSkip(Skip.BACK10);
        } else {
            withNoBackSkip();
        }
        return this;
    }

    /**
     * Overwrites any earlier forward choice; interval must be non-null because its getters are
     * called directly.
     */
    public PlayerViewBuilder withForwardSkip(Skip interval) {
        this.withForwardSkip = true;
        this.withForwardSkipDrawable = interval.getDrawableId();
        this.withForwardSkipMS = interval.getAmountMS();
        return this;
    }

    public PlayerViewBuilder withBackSkip(Skip interval) {
        this.withBackSkip = true;
        this.withBackSkipDrawable = interval.getDrawableId();
        this.withBackSkipMS = interval.getAmountMS();
        return this;
    }

    /**
     * Whether a logo view with a fixed position is added to the player view, listening to the
     * {@link ControlsLayout}.
     *
     * @param fixedLogo true if the logo view will have a fixed position
     * @return The builder itself
     */
    public PlayerViewBuilder fixedLogo(boolean fixedLogo) {

        this.fixedLogo = fixedLogo;
        return this;
    }

    /**
     * It determines if player view supports google cast or not.
     *
     * @param withCast true if the player supports google cast, False otherwise.
     * @return The builder itself
     */
    public PlayerViewBuilder withCast(boolean withCast) {

        this.withCast = withCast;
        return this;
    }

    /**
     * Builds a new {@link PlayerView} instance and returns it.
     *
     * @return a new {@link PlayerView} instance.
     */
    public PlayerView build() {

        // Later addView calls draw on top of earlier ones, so the order below matters: subtitles
        // sit over the video, the logo under the controls, and the orb, loading and error views
        // over everything else.
        PlayerView playerView = new PlayerView(context);
        playerView.setLayoutParams(layoutParams);
        playerView.setBackgroundResource(android.R.color.black);
        VideoSurfaceLayout textureView = createVideoSurface();
        textureView.setId(R.id.vdms_player_video_surface);
        textureView.setScaleType(4);
        // Full width and content height, centred in the player.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        playerView.addView(textureView, lp);
        // Added right after the surface, so it draws over the video but under every control and
        // overlay.
        if (withSubtitles) {
            SubtitleView subtitleView = new SubtitleView(context);
            subtitleView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            playerView.addView(subtitleView);
        }
        // The ControlsLayout is created lazily by whichever section first needs it, so it exists
        // only if at least one control was requested, and it is added to the player once, after
        // the logo.
        ControlsLayout controlsLayout = null;
        List<ViewStub> bottomControlStubs = getBottomRowViewStubs();
        // The toolbar stub is added only when at least one bottom-row button is enabled; its
        // button stubs stay uninflated until the toolbar stub itself inflates.
        if (!bottomControlStubs.isEmpty()) {
            controlsLayout = createControlsLayout();
            ViewStub bottomViewStub = createControlsBottomToolbar(bottomControlStubs);
            controlsLayout.addView(bottomViewStub);
        }

        // Elapsed time goes at the start and total time at the end; the seek bar's END_OF and
        // START_OF rules refer to these inflated ids, so renaming them would detach the seek bar
        // from the labels.
        if (withPlaytimeAroundSeekbar) {
            if (controlsLayout == null) {
                controlsLayout = createControlsLayout();
            }
            ViewStub elapsedTimestampViewStub = new ViewStub(context, R.layout.control_time_watched);
            elapsedTimestampViewStub.setInflatedId(R.id.time_watched);
            setPadding(elapsedTimestampViewStub, 8);
            RelativeLayout.LayoutParams elapsedTimestampViewStubLayoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // With no toolbar the ABOVE anchor will not exist, so the elapsed label is pinned to
            // the parent bottom instead.
            if (bottomControlStubs.isEmpty()) {
                elapsedTimestampViewStubLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            } else {
                elapsedTimestampViewStubLayoutParams.addRule(RelativeLayout.ABOVE, R.id.player_bottom_toolbar);
            }
            elapsedTimestampViewStub.setLayoutParams(elapsedTimestampViewStubLayoutParams);

            ViewStub totalTimestampViewStub = new ViewStub(context, R.layout.control_total_time);
            totalTimestampViewStub.setInflatedId(R.id.total_time);
            setPadding(totalTimestampViewStub, 8);
            RelativeLayout.LayoutParams totalTimestampViewStubLayoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            totalTimestampViewStubLayoutParams.addRule(RelativeLayout.ABOVE, R.id.player_bottom_toolbar);
            totalTimestampViewStubLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
            totalTimestampViewStub.setLayoutParams(totalTimestampViewStubLayoutParams);
            controlsLayout.addView(elapsedTimestampViewStub);
            controlsLayout.addView(totalTimestampViewStub);
        }

        if (withSeekBar) {
            if (controlsLayout == null) {
                controlsLayout = createControlsLayout();
            }
            // The seek bar is 35 dp tall with 10 dp side padding, placed between the time labels,
            // above the toolbar and below the live badge; every one of these rules refers to an
            // inflated id.
            ViewStub seekbar = new ViewStub(context, R.layout.control_seek_bar);
            seekbar.setInflatedId(R.id.vdms_player_seek_bar);
            // The listener reads withSeekingEnabled when the stub inflates, so changing the
            // builder after build() but before inflation still takes effect.
            seekbar.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub paramViewStub, View paramView) {
                    paramView.setEnabled(withSeekingEnabled);
                }
            });
            int padding = WindowUtils.getPxFromDp(10);
            seekbar.setPadding(padding, 0, padding, 0);
            RelativeLayout.LayoutParams seekbarLayoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, WindowUtils.getPxFromDp(35));
            seekbarLayoutParams.addRule(RelativeLayout.ABOVE, R.id.player_bottom_toolbar);
            seekbarLayoutParams.addRule(RelativeLayout.END_OF, R.id.time_watched);
            seekbarLayoutParams.addRule(RelativeLayout.START_OF, R.id.total_time);
            seekbarLayoutParams.addRule(RelativeLayout.BELOW, R.id.vdms_player_live_badge);
            seekbar.setLayoutParams(seekbarLayoutParams);
            controlsLayout.addView(seekbar);
            // This is the seek-bar variant of the live badge: it is pinned to the end above the
            // toolbar with a 40 dp bottom margin and uses the same inflated id that the seek bar's
            // BELOW rule refers to.
            int minPadding = WindowUtils.getPxFromDp(2);
            int margin = WindowUtils.getPxFromDp(5);
            padding = WindowUtils.getPxFromDp(10);
            int bottomMargin = WindowUtils.getPxFromDp(40);
            ViewStub liveBadge = new ViewStub(context, R.layout.control_live_with_seekbar);
            liveBadge.setPadding(padding, minPadding, padding, minPadding);
            liveBadge.setInflatedId(R.id.vdms_player_live_badge);
            liveBadge.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub paramViewStub, View paramView) {
                    paramView.setEnabled(withSeekingEnabled);
                }
            });
            RelativeLayout.LayoutParams liveLayoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            liveLayoutParams.addRule(RelativeLayout.ABOVE, R.id.player_bottom_toolbar);
            liveLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
            liveLayoutParams.setMargins(margin, margin, margin, bottomMargin);
            liveBadge.setLayoutParams(liveLayoutParams);
            controlsLayout.addView(liveBadge);
        }
        // The standalone badge has a 5 dp margin on every side and no placement rules, so
        // RelativeLayout puts it at the top start corner.
        if (withLiveBadge) {
            if (controlsLayout == null) {
                controlsLayout = createControlsLayout();
            }
            int minPadding = WindowUtils.getPxFromDp(2);
            int margin = WindowUtils.getPxFromDp(5);
            int padding = WindowUtils.getPxFromDp(10);
            ViewStub liveBadge = new ViewStub(context, R.layout.control_live);
            liveBadge.setPadding(padding, minPadding, padding, minPadding);
            liveBadge.setInflatedId(R.id.vdms_player_live_badge);
            RelativeLayout.LayoutParams liveLayoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            liveLayoutParams.setMargins(margin, margin, margin, margin);
            liveBadge.setLayoutParams(liveLayoutParams);
            controlsLayout.addView(liveBadge);
        }

        // One stub holds both skip buttons. It is added when either direction is enabled, and its
        // inflate listener configures each button separately.
        if (withForwardSkip || withBackSkip) {
            if (controlsLayout == null) {
                controlsLayout = createControlsLayout();
            }
            ViewStub skipBackForwardStub = new ViewStub(context, R.layout.control_skip_layout);
            skipBackForwardStub.setInflatedId(R.id.vdms_player_skip_forward_back_layout);
            skipBackForwardStub.setLayoutParams(
                    new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            skipBackForwardStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub paramViewStub, View paramView) {
                    // An enabled button gets its drawable and signed step, so BACK30 gives -30_000
                    // ms. A disabled one is set GONE and flagged through
                    // setPermanentlyInvisible(true).
                    SkipControlView back = paramView.findViewById(R.id.vdms_player_skip_back);
                    SkipControlView forward = paramView.findViewById(R.id.vdms_player_skip_forward);
                    if (withBackSkip) {
                        back.setVisibility(View.VISIBLE);
                        back.setImageResource(withBackSkipDrawable);
                        back.setSkipAmountMS(withBackSkipMS);
                    } else if (back != null) {
                        back.setVisibility(View.GONE);
                        back.setPermanentlyInvisible(true);
                    }
                    if (withForwardSkip) {
                        forward.setVisibility(View.VISIBLE);
                        forward.setImageResource(withForwardSkipDrawable);
                        forward.setSkipAmountMS(withForwardSkipMS);
                    } else if (forward != null) {
                        forward.setVisibility(View.GONE);
                        forward.setPermanentlyInvisible(true);
                    }
                }
            });
            controlsLayout.addView(skipBackForwardStub);
        }
        if (fixedLogo) {
            // The logo listens to the controls layout and is placed at fixed margins in the player view.
            int start = WindowUtils.getPxFromDp(300);
            int top = WindowUtils.getPxFromDp(142);
            int end = WindowUtils.getPxFromDp(16);
            int bottom = WindowUtils.getPxFromDp(16);
            logoView = new LogoView(context);
            // When no control was requested the logo is still added, but it gets no listener.
            if (controlsLayout != null) {
                controlsLayout.setListener(logoView);
            }
            logoView.setId(R.id.vdms_player_icon);
            logoView.setAdjustViewBounds(true);
            FrameLayout.LayoutParams logoLayoutParams =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            logoLayoutParams.setMargins(start, top, end, bottom);
            logoView.setLayoutParams(logoLayoutParams);
            playerView.addView(logoView);
        }
        // Added after the logo so the controls draw over it, and before the orb, loading and error
        // views so those draw over the controls.
        if (controlsLayout != null) {
            playerView.addView(controlsLayout);
        }
        // The play orb fills the whole player; the loading and error views below wrap their
        // content and are centred.
        if (withPlayOrb) {
            PlayOrbControlView playOrb = new PlayOrbControlView(context);
            FrameLayout.LayoutParams playPauseLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            playPauseLayoutParams.gravity = Gravity.CENTER;
            playOrb.setLayoutParams(playPauseLayoutParams);
            playerView.addView(playOrb);
        }

        if (withLoadingIndicator) {
            LoadingControlView loadingControlView = new LoadingControlView(context);
            FrameLayout.LayoutParams loadingLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            loadingLayoutParams.gravity = Gravity.CENTER;
            loadingControlView.setLayoutParams(loadingLayoutParams);
            playerView.addView(loadingControlView);
        }

        if (withErrorView) {
            ErrorHandlingView errorHandlingView = new ErrorHandlingView(context);
            FrameLayout.LayoutParams erroLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            erroLayoutParams.gravity = Gravity.CENTER;
            errorHandlingView.setLayoutParams(erroLayoutParams);
            playerView.addView(errorHandlingView);
        }
        return playerView;
    }

    /**
     * Factory hook: a subclass can return a different VideoSurfaceLayout, and build() still sets
     * its id and scale type afterwards.
     */
    protected VideoSurfaceLayout createVideoSurface() {
        return new VideoSurfaceLayout(context);
    }

    /**
     * Builds one toolbar-ready stub per enabled button, in this list order: play, play time,
     * fullscreen, volume, closed captions, multi audio, video quality. START items go to the
     * toolbar's start and END items to its end. The list is empty when none is enabled, which
     * makes build() skip the toolbar and pin the elapsed label to the bottom.
     */
    protected List<ViewStub> getBottomRowViewStubs() {
        List<ViewStub> stubs = new ArrayList<>();
        if (withPlayButton) {
            ViewStub playButton = new ViewStub(context, R.layout.control_play_pause);
            playButton.setInflatedId(R.id.play_pause);
            setPadding(playButton, 5);
            Toolbar.LayoutParams playButtonLayoutParams =
                    new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            playButtonLayoutParams.gravity = Gravity.START;
            playButton.setLayoutParams(playButtonLayoutParams);
            stubs.add(playButton);
        }
        if (withPlaytimeUnderSeekbar) {
            ViewStub totalTimeAndDivider = new ViewStub(context, R.layout.control_play_time);
            totalTimeAndDivider.setInflatedId(R.id.play_time_control);
            setPadding(totalTimeAndDivider, 8);
            Toolbar.LayoutParams totalTimeLayoutParams =
                    new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            totalTimeLayoutParams.gravity = Gravity.START;
            totalTimeAndDivider.setLayoutParams(totalTimeLayoutParams);
            stubs.add(totalTimeAndDivider);
        }
        if (withFullscreenButton) {
            ViewStub fullscreenButton = new ViewStub(context, R.layout.control_fullscreen);
            fullscreenButton.setInflatedId(R.id.vdms_player_fullscreen);
            setPadding(fullscreenButton, 5);
            Toolbar.LayoutParams fullscreenLayoutParams =
                    new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            fullscreenLayoutParams.gravity = Gravity.END;
            fullscreenButton.setLayoutParams(fullscreenLayoutParams);
            stubs.add(fullscreenButton);
        }
        if (withVolumeButton) {
            ViewStub volumeButton = new ViewStub(context, R.layout.control_mute_unmute);
            volumeButton.setInflatedId(R.id.mute_unmute_control);
            setPadding(volumeButton, 5);
            Toolbar.LayoutParams volumeLayoutParams =
                    new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            volumeLayoutParams.gravity = Gravity.END;
            volumeButton.setLayoutParams(volumeLayoutParams);
            stubs.add(volumeButton);
        }
        if (withClosedCaptionsButton) {
            ViewStub closedCaptionsButton = new ViewStub(context, R.layout.control_closed_captions);
            closedCaptionsButton.setInflatedId(R.id.control_closed_captions);
            setPadding(closedCaptionsButton, 5);
            Toolbar.LayoutParams ccLayoutParams =
                    new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ccLayoutParams.gravity = Gravity.END;
            closedCaptionsButton.setLayoutParams(ccLayoutParams);
            stubs.add(closedCaptionsButton);
        }
        if (withMultiAudio) {
            ViewStub multiAudioButton = new ViewStub(context, R.layout.control_multi_audio);
            multiAudioButton.setInflatedId(R.id.control_multi_audio);
            setPadding(multiAudioButton, 5);
            Toolbar.LayoutParams multiAudioLayoutParams =
                    new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            multiAudioLayoutParams.gravity = Gravity.END;
            multiAudioButton.setLayoutParams(multiAudioLayoutParams);
            stubs.add(multiAudioButton);
        }
        // Unlike the other buttons, this one gets no padding from setPadding.
        if (withVideoQualitySelector) {
            ViewStub videoQualityButton = new ViewStub(context, R.layout.control_video_quality);
            videoQualityButton.setInflatedId(R.id.video_quality_control);
            Toolbar.LayoutParams videoQualityLayoutParams =
                new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            videoQualityLayoutParams.gravity = Gravity.END;
            videoQualityButton.setLayoutParams(videoQualityLayoutParams);
            stubs.add(videoQualityButton);
        }
        return stubs;
    }

    /**
     * Returns a stub for a toolbar pinned to the bottom of the controls. The stub list is captured
     * by reference, so any later change to it shows up when the toolbar inflates.
     */
    protected ViewStub createControlsBottomToolbar(final List<ViewStub> stubs) {
        ViewStub bottomViewStub = new ViewStub(context, R.layout.control_player_toolbar);
        bottomViewStub.setInflatedId(R.id.player_bottom_toolbar);
        RelativeLayout.LayoutParams bottomLayoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        bottomViewStub.setLayoutParams(bottomLayoutParams);
        bottomViewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub paramViewStub, View paramView) {
                // Assumes the root of control_player_toolbar is a Toolbar; any other root fails
                // here with a ClassCastException.
                Toolbar t = (Toolbar) paramView;
                // Each button stub is added to the Toolbar before it is inflated, because a
                // ViewStub needs a parent to inflate into; inflating then replaces it with the
                // view carrying its inflated id.
                for (ViewStub s : stubs) {
                    t.addView(s);
                    s.inflate();
                }
            }
        });

        return bottomViewStub;
    }

    /**
     * Full-size overlay with 10 dp padding on each side and the chrome gradient background. The
     * instance comes from getControlsLayout(), so a subclass overriding that still gets this id
     * and setup. build() calls this at most once, guarded by its null checks.
     */
    protected ControlsLayout createControlsLayout() {
        ControlsLayout controlsLayout = getControlsLayout();
        controlsLayout.setId(R.id.vdms_player_controls);
        FrameLayout.LayoutParams controlsLayoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        controlsLayout.setLayoutParams(controlsLayoutParams);
        controlsLayout.setBackgroundResource(R.drawable.yahoo_videosdk_background_chrome_gradient);
        controlsLayout.setContentType(0);
        int controlPadding = WindowUtils.getPxFromDp(10);
        controlsLayout.setPadding(controlPadding, controlPadding, controlPadding, controlPadding);

        return controlsLayout;
    }

    /**
     * Public factory that returns a new ControlsLayout on each call; build() reaches it only
     * through createControlsLayout().
     */
    public ControlsLayout getControlsLayout() {
        return new ControlsLayout(context);
    }

    /**
     * Applies the same dp value to all four sides, converted with WindowUtils.getPxFromDp; the
     * time labels use 8 dp and the buttons 5 dp.
     */
    protected void setPadding(View v, int dpValue) {
        int padding = WindowUtils.getPxFromDp(dpValue);
        v.setPadding(padding, padding, padding, padding);
    }
}
