package com.dratemex.mobile.client.android.player.ui.behaviors;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.ViewPlaybackSurface;
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil;
import com.dratemex.mobile.client.android.player.ui.widget.WindowUtils;

/**
 * Responsible for figuring out whether to enable auto play based on the visibility of the view
 * relative to size of app window.
 *
 */
public class ViewVisibilityRule implements ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnScrollChangedListener, AutoManagedPlayerViewBehavior.Rule {

    /**
     * The default means more than 70% of both height and width must be visible.
     */
    private static final float DEFAULT_PERCENT_VISIBLE = 0.7f;

    private final Rect visibilityRect = new Rect();

    private final Rect contentRect = new Rect();

    private final AutoManagedPlayerViewBehavior.AutoPlayControls autoPlayControls;

    private float percentVisible;

    private PlayerView playerView;

    public ViewVisibilityRule(@NonNull final AutoManagedPlayerViewBehavior.AutoPlayControls autoPlayControls) {
        this(autoPlayControls, DEFAULT_PERCENT_VISIBLE);
    }

    /**
     * Responsible for figuring out whether to enable autoPlay based on the visibility of the view.
     *
     * @param percentVisible it should lie between 0.0 and 1.0
     *
     */
    public ViewVisibilityRule(@NonNull final AutoManagedPlayerViewBehavior.AutoPlayControls autoPlayControls,
                              final float percentVisible) {
        this.autoPlayControls = autoPlayControls;
        this.percentVisible = percentVisible;
    }

    @Override
    public void onViewAttachedToWindow(final PlayerView playerView) {
        this.playerView = playerView;
        this.playerView.getViewTreeObserver().addOnScrollChangedListener(this);
        this.playerView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onViewDetachedFromWindow(final PlayerView playerView) {
        this.playerView = null;

        playerView.getViewTreeObserver().removeOnScrollChangedListener(this);
        playerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    /**
     * Update the {@link ViewVisibilityRule} to play a video with visibility ratio of percentVisible
     * and then checks if the videoCanPlay
     *
     * @param percentVisible it should lie between 0.0 and 1.0
     */
    public void updateRule(float percentVisible) {
        this.percentVisible = percentVisible;
        // Re-evaluates immediately, so changing the threshold can trigger play or pause at once.
        onScrollChanged();
    }

    @Override
    public void onScrollChanged() {
        updateInternal();
    }

    @Override
    public void onGlobalLayout() {
        updateInternal();
    }

    private void updateInternal() {
        // play or pause is issued on every scroll and layout callback, not only when the result
        // changes.
        boolean canPlay = isVideoVisible();

        // allow auto play controls rules to take over here
        if (!canPlay) {
            autoPlayControls.pause();
        } else {
            autoPlayControls.play();
        }
    }

    @Override
    public boolean videoCanPlay() {
        return isVideoVisible();
    }

    private boolean isVideoVisible() {
        if (playerView == null || !ViewCompat.isAttachedToWindow(playerView) || playerView.getParent() == null) {
            return false;
        }

        // With a ViewPlaybackSurface, the surface's own view is measured instead of the
        // PlayerView.
        if (playerView.getPlayer() != null && playerView.getPlayer().getPlaybackSurface() instanceof ViewPlaybackSurface) {
            return isViewInContainer(((ViewPlaybackSurface) playerView.getPlayer().getPlaybackSurface()).getView());
        }

        return isViewInContainer(playerView);
    }

    private boolean isViewInContainer(final View view) {
        // break out if we're not visible in any way
        if (!view.getLocalVisibleRect(visibilityRect)) {
            return false;
        }

        // The comparison is strict. Example: 210 of 300 px visible gives 0.7, which fails the
        // default threshold; 211 px passes.
        final float heightVisibilityRatio = (float) visibilityRect.height() / view.getHeight();
        final float widthVisibilityRatio = (float) visibilityRect.width() / view.getWidth();

        // quick check on the local visible rect before comparing against the window content
        if (heightVisibilityRatio > percentVisible && widthVisibilityRatio > percentVisible) {
            // visibilityRect is reused and now holds the view's global rect.
            WindowUtils.getAbsoluteGlobalRect(view, visibilityRect);

            final Activity activity = ActivityUtil.scanForActivity(playerView.getContext());

            // Without an Activity, contentRect keeps its previous value. On first use it is empty,
            // so the intersection fails and the view counts as not visible.
            if (activity != null) {
                WindowUtils.getAbsoluteContentGlobalRect(activity, contentRect);
            }

            // intersect with the displayable content rect of the window
            final boolean intersect = visibilityRect.intersect(contentRect);

            final float displayableHeightRatio = (float) visibilityRect.height() / view.getHeight();
            final float displayableWidthRatio = (float) visibilityRect.width() / view.getWidth();

            return intersect && displayableHeightRatio > percentVisible && displayableWidthRatio > percentVisible;
        }

        return false;
    }

    @Override
    public void bind(@Nullable VDMSPlayer player) {
        // The behavior of this rule does not depend on the player
    }
}
