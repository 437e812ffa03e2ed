/*
 * ItemTouchHelper callback that allows vertical drags only and passes each drag step to an
 * ItemMover, which reorders the data and notifies the list. Drags start on a long press or when
 * startDrag is called. When a drag ends, clearView resets the row to a fixed opacity. The only
 * state is that opacity and the mover, both set in the constructor.
 */
package com.yahoo.apps.yahooapp.view.reorder;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Class to handle drag and drop interaction
 */

public final class ModuleTouchCallback extends ItemTouchHelper.Callback {
    /**
     * Always 1.0, set in the constructor and applied in clearView.
     */
    private final float dragAlpha;
    private final ItemMover itemMover;

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
        // Drag flags are UP and DOWN; the swipe flags are 0, so no swipe direction is allowed even
        // though isItemViewSwipeEnabled returns true.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
        Intrinsics.checkParameterIsNotNull(target, "target");
        // Uses the holder's current adapter positions; the adapter's notifyItemMoved keeps them
        // current for the next step. moveItem's return value is ignored, and true tells the helper
        // the move happened.
        this.itemMover.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A long press anywhere on the row starts a drag, besides explicit startDrag calls.
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
        super.clearView(recyclerView, viewHolder);
        View itemView = viewHolder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "viewHolder.itemView");
        // Resets the row to full opacity once the drag or selection ends.
        itemView.setAlpha(this.dragAlpha);
    }

    public ModuleTouchCallback(ItemMover adapter) {

        Intrinsics.checkParameterIsNotNull(adapter, "adapter");
        this.itemMover = adapter;
        this.dragAlpha = 1.0F;
    }
}
