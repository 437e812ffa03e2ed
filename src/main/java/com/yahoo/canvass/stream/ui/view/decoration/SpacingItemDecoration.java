package com.yahoo.canvass.stream.ui.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    private SpacingItemDecoration() {
        this(0);
    }

    /**
     * Add an item decoration with a spacing value
     * @param spacing Spacing value between items
     */
    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the right edge gets spacing, so every item except the last is pushed from its right
        // neighbour. With spacing 8 and three items, offsets are 8, 8, 0.
        int position = parent.getChildLayoutPosition(view);
        // No spacing after the last item
        int lastPosition = (parent.getAdapter() != null) ? parent.getAdapter().getItemCount() - 1 : -1;

        if(position != lastPosition) {
            outRect.right = spacing;
        }

    }
}
