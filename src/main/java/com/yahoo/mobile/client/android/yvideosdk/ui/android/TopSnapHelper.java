/*
 * Replaces LinearSnapHelper's centre alignment with start alignment. Both the choice of snap view
 * and the snap distance are measured from a child's decorated start edge to the list's start after
 * padding. findTargetSnapPosition is inherited unchanged, so fling targets still come from the
 * base class.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.android;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps the lightbox list so that a video's row starts at the top (or, sideways, the start) of
 * the list, rather than at its centre.
 */
public class TopSnapHelper extends LinearSnapHelper {

    private OrientationHelper verticalHelper;
    private OrientationHelper horizontalHelper;

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // An axis the layout manager cannot scroll stays at 0.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToStart(targetView, horizontal(layoutManager));
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToStart(targetView, vertical(layoutManager));
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // When the manager can scroll both ways, the vertical axis wins.
        OrientationHelper helper = layoutManager.canScrollVertically() ? vertical(layoutManager) : horizontal(layoutManager);
        View closest = null;
        int closestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            // abs lets a child just past the start compete with one just after it. For example,
            // starts of -20 and 60 pick the first child, which then scrolls back by 20.
            int distance = Math.abs(distanceToStart(child, helper));
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = child;
            }
        }
        // Null when no children are laid out.
        return closest;
    }

    private int distanceToStart(View view, OrientationHelper helper) {
        // For example, a padding of 16 and a decorated start of 40 give 24, so the list scrolls
        // forward by 24 pixels.
        return helper.getDecoratedStart(view) - helper.getStartAfterPadding();
    }

    private OrientationHelper vertical(RecyclerView.LayoutManager layoutManager) {
        // The helper is rebuilt whenever the layout manager changes, because each helper is bound
        // to a single manager.
        if (verticalHelper == null || verticalHelper.getLayoutManager() != layoutManager) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    private OrientationHelper horizontal(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }
}
