/*
 * An image button that draws a translucent filled circle behind a tinted play icon. It shows
 * itself while a bound player has not started or is paused, and fades out once playback runs. bind
 * attaches a playback listener and a scrub listener to the player, and the scrub flag lets a pause
 * caused by scrubbing keep the orb hidden. Showing the orb also hides the first ControlsLayout
 * found by walking up to the enclosing PlayerView and searching its subtree. Tapping resumes the
 * player, rewinding to zero first when playback has completed.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil;
import com.dratemex.mobile.client.android.player.ui.widget.PlayerScrubManager;
import com.dratemex.mobile.client.android.player.ui.widget.ResourceResolver;

public class PlayOrbControlView
        extends AppCompatImageView
        implements IPreloadPlayerControl {

    /**
     * The player currently bound; null before bind is called or after bind(null), in which case
     * taps do nothing.
     */
    private VDMSPlayer vdmsPlayer;

    private final PlaybackEventListener playbackEventListener =
            new PlaybackEventListener();

    /**
     * Scrub listeners are registered per player, so removal must pass the same player reference
     * that was used to add.
     */
    private final PlayerScrubManager playerScrubManager =
            PlayerScrubManager.getInstance();
    private final ScrubEventListener scrubEventListener =
            new ScrubEventListener();

    /**
     * Filled circle built once from the orb colour; setImageDrawable layers every non-null icon
     * over it.
     */
    private Drawable orbDrawable;
    /**
     * Colour applied to every icon in setImageDrawable with SRC_IN, so only the icon's shape keeps
     * its alpha and takes this colour.
     */
    private int iconColor;

    public PlayOrbControlView(Context context) {
        this(context, null);
    }

    public PlayOrbControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayOrbControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Sets orbDrawable and iconColor, which later icon changes read.
        parseAttributes(context, attrs);

        setScaleType(ImageView.ScaleType.CENTER);
        // Starts hidden; bind, preload or edit mode decide when it is shown.
        setVisibility(GONE);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {

                if (vdmsPlayer != null) {

                    // A completed player is sought back to 0 so play starts again from the
                    // beginning.
                    if (vdmsPlayer.getEngineState().inCompleteState()) {
                        vdmsPlayer.seek(0L);
                    }

                    vdmsPlayer.play();
                }
            }
        });
    }

    /**
     * Each value is chosen in order: the view's own XML attribute, then the theme attribute, then
     * a built-in default; a resolved id of 0 is treated as not set in the theme.
     */
    protected void parseAttributes(final Context context, final AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlayOrbControlView);
        try {

            Resources.Theme theme = context.getTheme();

            int attrResId = ResourceResolver.resolveThemeResourceId(theme, R.attr.orbColor);
            attrResId = attrResId == 0 ? R.color.vdms_play_orb_color : attrResId;
            orbDrawable = createOrbDrawable(
                    typedArray.getColor(R.styleable.PlayOrbControlView_orbColor,
                                        getResources().getColor(attrResId)));

            attrResId = ResourceResolver.resolveThemeResourceId(theme, R.attr.iconColor);
            attrResId = attrResId == 0 ? android.R.color.white : attrResId;
            iconColor =
                    typedArray.getColor(R.styleable.PlayOrbControlView_iconColor,
                                        getResources().getColor(attrResId));

            attrResId = ResourceResolver.resolveThemeResourceId(theme, R.attr.srcPlayOrb);
            attrResId = attrResId == 0 ? R.drawable.ic_play_orb : attrResId;
            // setOrbRes posts the change, so the icon is applied on a later pass of the UI thread,
            // after the colours above are set.
            setOrbRes(typedArray.getResourceId(R.styleable.PlayOrbControlView_srcPlayOrb, attrResId));

            // The layout editor has no player to bind, so the orb is shown for preview.
            if (isInEditMode()) {
                showOrb();
            }
        } finally {
            // Recycled in finally so the TypedArray is released even if a lookup throws.
            typedArray.recycle();
        }
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        if (drawable == null) {
            super.setImageDrawable(null);
            return;
        }

        // mutate keeps the colour filter from changing other drawables loaded from the same
        // resource.
        Drawable d = drawable.mutate();
        d.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);

        // The circle is the lower layer and the tinted icon sits on top of it.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{orbDrawable, d});
        super.setImageDrawable(layerDrawable);
    }

    private Drawable createOrbDrawable(final int orbColor) {
        final ShapeDrawable circleDrawable = new ShapeDrawable(new OvalShape());
        circleDrawable.getPaint().setColor(orbColor);
        circleDrawable.getPaint().setStyle(Paint.Style.FILL);
        // 0xCC is 204 of 255, about 80% opaque, and replaces whatever alpha orbColor carried.
        circleDrawable.getPaint().setAlpha(0xCC);
        return circleDrawable;
    }

    public void setOrbRes(final int resId) {
        // Deferred through the view's message queue rather than applied inside the constructor.
        post(new Runnable() {
            @Override
            public void run() {
                setImageResource(resId);
            }
        });
    }

    public void showOrb() {

        // At full opacity it only needs to become visible; otherwise it fades to 1 after 32 ms and
        // becomes visible when the fade starts. hideOrb leaves alpha at 0, so a show after a hide
        // always takes the animated path.
        if (getAlpha() == 1f) {
            setVisibility(VISIBLE);
        } else {
            animate()
                    .alpha(1f)
                    .withStartAction(new Runnable() {
                        @Override
                        public void run() {
                            setVisibility(VISIBLE);
                        }
                    })
                    .setStartDelay(32L)
                    .start();
        }

        // Null when the view is not inside a PlayerView or no ControlsLayout exists there.
        ControlsLayout controlsLayout = getControlsLayout();

        if (controlsLayout != null) {
            controlsLayout.hideControls(false);
        }

        UIAccessibilityUtil.setContentDescriptionPlay(this);
    }

    public void hideOrb() {

        // Fades to 0 and only then sets GONE, so the view keeps its space during the fade.
        animate()
                .alpha(0f)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(GONE);
                    }
                })
                .start();
        // The description switches to pause while the orb is hidden.
        UIAccessibilityUtil.setContentDescriptionPause(this);
    }

    private ControlsLayout getControlsLayout() {

        // Walks up the ancestors to the nearest PlayerView; the view may be nested at any depth
        // below it.
        ViewParent parent = this.getParent();
        while (parent != null && !(parent instanceof PlayerView)) {
            parent = parent.getParent();
        }

        if (parent == null) {
            return null;
        }

        final PlayerView mainPlayerView = (PlayerView) parent;
        return findControlsLayout(mainPlayerView);
    }

    /**
     * Depth-first search in child order that returns the first ControlsLayout met, or null when
     * the subtree has none.
     */
    private ControlsLayout findControlsLayout(final ViewGroup viewGroup) {

        for (int i = 0; i < viewGroup.getChildCount(); i++) {

            View childView = viewGroup.getChildAt(i);

            if (childView instanceof ControlsLayout) {
                return (ControlsLayout) childView;
            }

            if (childView instanceof ViewGroup) {
                ControlsLayout controlsLayout = findControlsLayout((ViewGroup) childView);

                if (controlsLayout != null) {
                    return controlsLayout;
                }
            }
        }

        return null;
    }

    @Override
    public void bind(VDMSPlayer vdmsPlayer) {

        // Listeners are detached from the old player first so its events no longer drive this
        // view.
        if (this.vdmsPlayer != null) {
            this.vdmsPlayer.removePlaybackEventListener(playbackEventListener);
            playerScrubManager.removeListener(this.vdmsPlayer, scrubEventListener);
        }

        this.vdmsPlayer = vdmsPlayer;

        if (vdmsPlayer == null) {
            return;
        }

        // The initial state comes from the player before listening: hidden once playback has
        // begun, shown otherwise.
        if (vdmsPlayer.hasPlaybackBegun()) {
            hideOrb();
        } else {
            showOrb();
        }

        vdmsPlayer.addPlaybackEventListener(playbackEventListener);
        playerScrubManager.addListener(vdmsPlayer, scrubEventListener);
    }

    /**
     * The orb is shown for any preloaded item; the item itself is not read.
     */
    @Override
    public void preload(MediaItem mediaItem) {
        showOrb();
    }

    class PlaybackEventListener
            extends com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener.Base {

        @Override
        public void onPlaying() {
            super.onPlaying();
            hideOrb();
        }

        @Override
        public void onPaused() {
            super.onPaused();

            // A pause raised while the user scrubs keeps the orb hidden instead of showing it.
            if (scrubEventListener.isScrubbing()) {
                hideOrb();
                return;
            }

            showOrb();
        }
    }

    class ScrubEventListener implements PlayerScrubManager.PlayerScrubListener {

        /**
         * True between onScrubStart and onScrubEnd; read by onPaused.
         */
        private boolean isScrubbing;

        @Override
        public void onScrubStart(final long time, final long duration) {
            isScrubbing = true;
        }

        @Override
        public void onScrubProgress(final long time, final long duration) {

        }

        @Override
        public void onScrubEnd(final long time, final long duration) {
            isScrubbing = false;
        }

        private boolean isScrubbing() {
            return isScrubbing;
        }
    }
}
