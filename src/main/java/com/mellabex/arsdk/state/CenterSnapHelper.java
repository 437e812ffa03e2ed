/*
 * Snaps a RecyclerView so the item nearest the middle of the visible area settles centered, both
 * after a drag and after a fling. Attaching builds orientation helpers from the current layout
 * manager, and each override reads them afterward. A fling is turned into a whole number of items
 * by dividing the fling distance by the average visible item size. That count is added to the
 * position of the centered item and clamped to the adapter range.
 */
package com.mellabex.arsdk.state;

import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import kotlin.jvm.internal.Intrinsics;

public final class CenterSnapHelper extends SnapHelper {
    /**
     * Chooses whether start, end and size come from left, right and width or from top, bottom and
     * height; it is fixed at construction and does not follow the layout manager's own
     * orientation.
     */
    private final boolean horizontal;
    private OrientationHelper horizontalHelper;
    private OrientationHelper verticalHelper;

    public CenterSnapHelper(boolean horizontal) {
        this.horizontal = horizontal;
    }

    @Override // androidx.recyclerview.widget.SnapHelper
    public final void attachToRecyclerView(RecyclerView recyclerView) {
        // Helpers are created from the layout manager the view has at this moment, so set it
        // before attaching; a manager swapped in later is not picked up. Passing null clears both
        // helpers.
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            this.verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
            this.horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        } else {
            this.verticalHelper = null;
            this.horizontalHelper = null;
        }
        // Called after the helpers are assigned because the base class snaps the current view
        // while attaching, which goes through findSnapView and needs them.
        super.attachToRecyclerView(recyclerView);
    }

    @Override // androidx.recyclerview.widget.SnapHelper
    public final int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View view) {
        // Holds x then y offsets from the view's center to the list's center, where a positive
        // value scrolls forward. An axis the manager cannot scroll stays 0, and a missing helper
        // makes throwNpe throw a NullPointerException.
        int[] distances = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            OrientationHelper orientationHelper = this.horizontalHelper;
            if (orientationHelper == null) {
                kotlin.jvm.internal.Intrinsics.throwNpe();
            }
            distances[0] = distanceToCenter(layoutManager, view, orientationHelper);
        } else {
            distances[0] = 0;
        }
        if (layoutManager.canScrollVertically()) {
            OrientationHelper orientationHelper2 = this.verticalHelper;
            if (orientationHelper2 == null) {
                kotlin.jvm.internal.Intrinsics.throwNpe();
            }
            distances[1] = distanceToCenter(layoutManager, view, orientationHelper2);
        } else {
            distances[1] = 0;
        }
        return distances;
    }

    @Override // androidx.recyclerview.widget.SnapHelper
    public final int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // Returning -1 tells the base class not to handle the fling, so the list keeps its
        // ordinary fling.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return -1;
        }
        int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return -1;
        }
        View findSnapView = findSnapView(layoutManager);
        if (findSnapView == null) {
            return -1;
        }
        int position = layoutManager.getPosition(findSnapView);
        if (position == -1) {
            return -1;
        }
        // The vector toward the last item gives the layout direction: a negative component means
        // positions grow toward smaller coordinates, as in a reversed layout, so the item delta is
        // negated.
        PointF computeScrollVectorForPosition = ((RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager).computeScrollVectorForPosition(itemCount - 1);
        if (computeScrollVectorForPosition == null) {
            return -1;
        }
        int horizontalDelta = 0;
        if (layoutManager.canScrollHorizontally()) {
            if (this.horizontalHelper == null) {
                kotlin.jvm.internal.Intrinsics.throwNpe();
            }
            horizontalDelta = distanceForFling(layoutManager, velocityX, 0);
            if (computeScrollVectorForPosition.x < 0.0f) {
                horizontalDelta = -horizontalDelta;
            }
        }
        int delta = 0;
        if (layoutManager.canScrollVertically()) {
            if (this.verticalHelper == null) {
                kotlin.jvm.internal.Intrinsics.throwNpe();
            }
            delta = distanceForFling(layoutManager, 0, velocityY);
            if (computeScrollVectorForPosition.y < 0.0f) {
                delta = -delta;
            }
        }
        // A manager that scrolls vertically uses only the vertical delta; the horizontal delta is
        // used only when vertical scrolling is off.
        if (!layoutManager.canScrollVertically()) {
            delta = horizontalDelta;
        }
        // A fling shorter than half an average item rounds to 0 and falls back to -1.
        if (delta == 0) {
            return -1;
        }
        // Example: centered item 5 of 10, a 900 px fling and 300 px items give delta 3 and target
        // 8; a delta of 7 gives 12, clamped to 9, and -7 gives -2, clamped to 0.
        int target = position + delta;
        if (target < 0) {
            target = 0;
        }
        return target >= itemCount ? itemCount - 1 : target;
    }

    @Override // androidx.recyclerview.widget.SnapHelper
    public final View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Vertical scrolling takes precedence; a manager that scrolls neither way has no snap
        // view.
        if (layoutManager.canScrollVertically()) {
            OrientationHelper orientationHelper = this.verticalHelper;
            if (orientationHelper == null) {
                kotlin.jvm.internal.Intrinsics.throwNpe();
            }
            return closestView(layoutManager, orientationHelper);
        } else if (layoutManager.canScrollHorizontally()) {
            OrientationHelper orientationHelper2 = this.horizontalHelper;
            if (orientationHelper2 == null) {
                kotlin.jvm.internal.Intrinsics.throwNpe();
            }
            return closestView(layoutManager, orientationHelper2);
        } else {
            return null;
        }
    }

    /**
     * Compares the view's midpoint with the list's center along the axis set by horizontal: with
     * clipToPadding the center is startAfterPadding plus half of totalSpace, otherwise half of
     * end. Example: padding 20 and total space 1000 give center 520; a view at 600 with width 200
     * has midpoint 700, so the result is 180.
     */
    private final int distanceToCenter(RecyclerView.LayoutManager layoutManager, View view, OrientationHelper orientationHelper) {
        int startOf = startOf(view);
        int sizeOf = sizeOf(view);
        return (startOf + (sizeOf / 2)) - (layoutManager.getClipToPadding() ? orientationHelper.getStartAfterPadding() + (orientationHelper.getTotalSpace() / 2) : orientationHelper.getEnd() / 2);
    }

    private final int startOf(View view) {
        // A null view measures as 0 here and in endOf and sizeOf.
        if (view == null) {
            return 0;
        }
        return this.horizontal ? view.getLeft() : view.getTop();
    }

    private final int endOf(View view) {
        if (view == null) {
            return 0;
        }
        return this.horizontal ? view.getRight() : view.getBottom();
    }

    private final int sizeOf(View view) {
        if (view == null) {
            return 0;
        }
        return this.horizontal ? view.getMeasuredWidth() : view.getMeasuredHeight();
    }

    /**
     * calculateScrollDistance from the base class gives the fling's projected x and y travel. The
     * component with the larger magnitude, sign kept, is divided by averageItemSize and rounded.
     * Callers zero the other velocity, so only one axis contributes. Example: 750 px over 300 px
     * items is 2.5, rounded to 3.
     */
    private final int distanceForFling(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int[] distances = calculateScrollDistance(velocityX, velocityY);
        float averageItemSize = averageItemSize(layoutManager);
        if (averageItemSize <= 0.0f) {
            return 0;
        }
        float items = ((float) (Math.abs(distances[0]) > Math.abs(distances[1]) ? distances[0] : distances[1])) / averageItemSize;
        return Math.round(items);
    }

    private final View closestView(RecyclerView.LayoutManager layoutManager, OrientationHelper orientationHelper) {
        // Picks the child whose midpoint is nearest the list's center, computed as in
        // distanceToCenter; on a tie the lower child index wins, because only a strictly smaller
        // distance replaces the choice.
        View view = null;
        int childCount = layoutManager.getChildCount();
        int closestDistance = Integer.MAX_VALUE;
        if (childCount == 0) {
            return null;
        }
        int center = layoutManager.getClipToPadding() ? orientationHelper.getStartAfterPadding() + (orientationHelper.getTotalSpace() / 2) : orientationHelper.getEnd() / 2;
        for (int i = 0; i < childCount; i++) {
            View childAt = layoutManager.getChildAt(i);
            int startOf = startOf(childAt);
            int sizeOf = sizeOf(childAt);
            int distance = Math.abs((startOf + (sizeOf / 2)) - center);
            if (distance < closestDistance) {
                view = childAt;
                closestDistance = distance;
            }
        }
        return view;
    }

    /**
     * Estimates pixels per item from the attached children with the lowest and highest adapter
     * positions: the span from the earlier start to the later end, divided by the inclusive count
     * of positions. Children without a position are skipped. Example: positions 3 to 6 spanning 0
     * to 800 px give 800 / 4 = 200. No children, no positioned child or a zero span give 1.
     */
    private final float averageItemSize(RecyclerView.LayoutManager layoutManager) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return 1.0f;
        }
        int minPosition = Integer.MAX_VALUE;
        int maxPosition = Integer.MIN_VALUE;
        View minView = null;
        View maxView = null;
        for (int i = 0; i < childCount; i++) {
            View childAt = layoutManager.getChildAt(i);
            if (childAt == null) {
                kotlin.jvm.internal.Intrinsics.throwNpe();
            }
            int layoutPosition = layoutManager.getPosition(childAt);
            if (layoutPosition != -1) {
                if (layoutPosition < minPosition) {
                    minPosition = layoutPosition;
                    minView = childAt;
                }
                if (layoutPosition > maxPosition) {
                    maxPosition = layoutPosition;
                    maxView = childAt;
                }
            }
        }
        if (minView == null || maxView == null) {
            return 1.0f;
        }
        int min = Math.min(startOf(minView), startOf(maxView));
        int span = Math.max(endOf(minView), endOf(maxView)) - min;
        if (span == 0) {
            return 1.0f;
        }
        return ((float) span * 1.0f) / ((float) (maxPosition - minPosition + 1));
    }
}
