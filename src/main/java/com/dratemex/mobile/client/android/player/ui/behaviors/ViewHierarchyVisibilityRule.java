/*
 * Pauses auto play whenever a view drawn after the player in the hierarchy overlaps it. On attach
 * it listens for global layout and checks immediately; each check walks up from the player's
 * parent, comparing the player's global rectangle with every later sibling at each level and
 * stopping at the content root. The result is stored for videoCanPlay and also pushed to the
 * controls as play or pause.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.widget.WindowUtils;

/**
 * Responsible for figuring out whether to enable auto play based on whether the view is covered
 * by views drawn above it in the view hierarchy.
 *
 */
public class ViewHierarchyVisibilityRule implements ViewTreeObserver.OnGlobalLayoutListener, AutoManagedPlayerViewBehavior.Rule {

    /**
     * Scratch rectangles reused on every layout pass instead of allocating new ones.
     */
    private final Rect childRect = new Rect();

    private final Rect myRect = new Rect();

    private final AutoManagedPlayerViewBehavior.AutoPlayControls autoPlayControls;

    private boolean isCovered;

    private PlayerView playerView;

    public ViewHierarchyVisibilityRule(@NonNull final AutoManagedPlayerViewBehavior.AutoPlayControls autoPlayControls) {
        this.autoPlayControls = autoPlayControls;
    }

    @Override
    public void bind(@Nullable VDMSPlayer player) {
        // The behavior of this rule does not depend on the player
    }

    @Override
    public boolean videoCanPlay() {
        return !isCovered;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull PlayerView playerView) {
        this.playerView = playerView;
        this.playerView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Checking right away gives a correct state before the first layout callback arrives.
        onGlobalLayout();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull PlayerView playerView) {
        this.playerView = null;
        playerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // A player whose parent is not a ViewGroup counts as uncovered.
        isCovered = playerView.getParent() instanceof ViewGroup
                && isSomeoneAboveMe((ViewGroup) playerView.getParent(), playerView);

        if (!isCovered) {
            autoPlayControls.play();
            return;
        }

        autoPlayControls.pause();
    }

    private boolean isSomeoneAboveMe(@NonNull ViewGroup parent, @NonNull View child) {
        ViewGroup nullableParent = parent;
        View nullableChild = child;

        while (nullableParent != null) {
            WindowUtils.getAbsoluteGlobalRect(playerView, myRect);

            // Only later siblings, which draw after the current child by default, can cover it;
            // for a child at index 1 of 3, only index 2 is checked.
            for (int index = nullableParent.indexOfChild(nullableChild) + 1; index < nullableParent.getChildCount(); index++) {
                WindowUtils.getAbsoluteGlobalRect(nullableParent.getChildAt(index), childRect);

                // intersect overwrites childRect with the overlap, which is harmless because
                // childRect is refilled for every sibling.
                if (childRect.intersect(myRect)) {
                    return true;
                }
            }

            // this is the root content view. Bail
            if (nullableParent.getId() == android.R.id.content) {
                return false;
            }

            nullableChild = nullableParent;
            final ViewParent grandParent = nullableParent.getParent();

            // When the parent chain leaves ViewGroups, for example at the view root, the walk ends
            // and the player is reported uncovered.
            if (!(grandParent instanceof ViewGroup)) {
                break;
            }

            nullableParent = (ViewGroup) grandParent;
        }

        return false;
    }
}
