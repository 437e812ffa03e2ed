/*
 * A toggle button that shows a play icon while the bound player is not playing and a pause icon
 * while it is, switching on playback events and on taps. Each show method swaps the image, the
 * accessibility description and the click listener together. This means a tap always performs the
 * action its icon shows, and the icon flips at once without waiting for the player's event.
 * currentDrawableResId, kept by setImageResource, lets repeated calls skip work so animated icons
 * do not restart. Each tap is logged through the telemetry manager.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil;

public class PlayPauseControlView extends AppCompatImageView implements IPlayerControl {

    /**
     * Chosen during attribute parsing, before any player can be bound.
     */
    private int playResId;
    private int pauseResId;

    private VDMSPlayer vdmsPlayer;

    private final PlaybackEventListener playbackEventListener = new PlaybackEventListener();

    private final UiTelemetryManager telemetryManager = new UiTelemetryManager();

    /**
     * Last resource passed to setImageResource; 0 until the first icon is set.
     */
    private int currentDrawableResId;

    public PlayPauseControlView(final Context context) {
        this(context, null);
    }

    public PlayPauseControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayPauseControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        parseAttributes(context, attrs);
    }

    private void parseAttributes(final Context context, final AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlayPauseControlView);
        try {

            TypedValue value = new TypedValue();
            Resources.Theme theme = context.getTheme();

            // value is reused for both lookups; a resourceId of 0 means the theme does not set it,
            // so the built-in drawable is used.
            theme.resolveAttribute(R.attr.srcPlay, value, true);
            int themePlayResId = value.resourceId != 0 ? value.resourceId : R.drawable.ic_play;

            theme.resolveAttribute(R.attr.srcPause, value, true);
            int themePauseResId = value.resourceId != 0 ? value.resourceId : R.drawable.ic_pause;

            // The view's own XML attribute overrides the theme value.
            setPlayResId(typedArray.getResourceId(R.styleable.PlayPauseControlView_srcPlay, themePlayResId));
            setPauseResId(typedArray.getResourceId(R.styleable.PlayPauseControlView_srcPause, themePauseResId));

            if (isInEditMode()) {
                showPlayIcon();
            }
        } finally {
            typedArray.recycle();
        }
    }

    public void setPlayResId(final int resId) {
        playResId = resId;

        // Redraws only when the new icon belongs to the current state; the play icon applies
        // whenever the player is not playing.
        if (vdmsPlayer != null && !vdmsPlayer.getEngineState().inPlayingState()) {
            // perform a reset
            showPlayIcon();
        }
    }

    public void setPauseResId(final int resId) {
        pauseResId = resId;

        if (vdmsPlayer != null && vdmsPlayer.getEngineState().inPlayingState()) {
            // perform a reset
            showPausedIcon();
        }
    }

    private void showPlayIcon() {

        // Already showing: returning keeps an animated icon from restarting. For example, after a
        // pause tap flips to play, the following onPaused does nothing.
        if (currentDrawableResId == playResId) {
            return;
        }

        UIAccessibilityUtil.setContentDescriptionPlay(this);
        setImageResource(playResId);

        // Animated drawables are started each time they are set.
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).start();
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (vdmsPlayer != null) {

                    // A completed player is rewound to 0 so play restarts from the beginning.
                    if (vdmsPlayer.getEngineState().inCompleteState()) {
                        vdmsPlayer.seek(0L);
                    }

                    vdmsPlayer.play();
                    // The icon flips right away; the later onPlaying event then stops at the early
                    // return in showPausedIcon.
                    showPausedIcon();

                    // true marks a play tap, false a pause tap.
                    telemetryManager.logPlayPauseTap(vdmsPlayer, true);
                }
            }
        });
    }

    private void showPausedIcon() {

        if (currentDrawableResId == pauseResId) {
            return;
        }

        UIAccessibilityUtil.setContentDescriptionPause(this);
        setImageResource(pauseResId);

        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).start();
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (vdmsPlayer != null) {
                    vdmsPlayer.pause();
                    showPlayIcon();

                    telemetryManager.logPlayPauseTap(vdmsPlayer, false);
                }
            }
        });
    }

    @Override
    public void setImageResource(final int resId) {

        super.setImageResource(resId);
        // Recorded after super so the show methods can compare against it; any other caller of
        // setImageResource also updates it.
        currentDrawableResId = resId;
    }

    @Override
    public void bind(VDMSPlayer vdmsPlayer) {

        // The old player is detached first so its events no longer change this icon.
        if (this.vdmsPlayer != null) {
            this.vdmsPlayer.removePlaybackEventListener(playbackEventListener);
        }

        this.vdmsPlayer = vdmsPlayer;

        if (vdmsPlayer == null) {
            return;
        }


        // The initial icon is taken from the engine state before listening starts.
        if (vdmsPlayer.getEngineState().inPlayingState()) {
            showPausedIcon();
        } else {
            showPlayIcon();
        }

        vdmsPlayer.addPlaybackEventListener(playbackEventListener);
    }

    class PlaybackEventListener
            extends com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener.Base {

        @Override
        public void onPlaying() {
            super.onPlaying();
            showPausedIcon();
        }

        @Override
        public void onPaused() {
            super.onPaused();
            showPlayIcon();
        }

        /**
         * After completion the play icon returns, and its tap rewinds before playing.
         */
        @Override
        public void onPlayComplete() {
            super.onPlayComplete();

            showPlayIcon();
        }
    }
}
