package com.yahoo.canvass.stream.ui.view.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Adds spacing around the items of a staggered grid. Items in the first span get the full
 * horizontal spacing on their left and half of it on their right, items in other spans the reverse.
 */
internal class StaggeredGridSpacingDecoration(private val horizontalSpacing: Int,
                                                                  private val verticalSpacing: Int) : RecyclerView.ItemDecoration() {

    /**
     * Rows get half the vertical spacing above and below, so two stacked items are a full spacing
     * apart. Odd values lose a pixel: 5 gives 2 + 2.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        outRect.top = verticalSpacing / 2
        outRect.bottom = verticalSpacing / 2
        // This throws ClassCastException unless the items are laid out by a
        // StaggeredGridLayoutManager.
        val layoutParams = view.layoutParams as StaggeredGridLayoutManager.LayoutParams

        // With two spans and spacing 16, the outer edges get 16 and the inner gap gets 8 + 8 = 16.
        if (layoutParams.spanIndex == 0) {
            outRect.left = horizontalSpacing
            outRect.right = horizontalSpacing / 2
        } else {
            outRect.left = horizontalSpacing / 2
            outRect.right = horizontalSpacing
        }
    }

    companion object
}
