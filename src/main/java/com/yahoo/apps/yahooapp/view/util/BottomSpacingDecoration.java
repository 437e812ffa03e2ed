/*
 * Item decoration that gives list items a fixed bottom offset; the position excluded from spacing
 * is worked out again from the adapter's item count on every getItemOffsets call.
 */
package com.yahoo.apps.yahooapp.view.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class BottomSpacingDecoration extends RecyclerView.ItemDecoration {
  private final int bottomSpacing;
  private final boolean includeLast = true;

  @Override
  public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    RecyclerView.Adapter adapter = parent.getAdapter();
    // Position that gets no spacing; past the end when the last item is included
    Integer excludedPosition;
    if (adapter != null) {
      // With includeLast true and 5 items this gives 5, a position no item has, so all 5 items get
      // the spacing.
      excludedPosition = adapter.getItemCount() - (!this.includeLast ? 1 : 0);
    } else {
      excludedPosition = null;
    }

    int position = parent.getChildAdapterPosition(view);
    // Without an adapter nothing is excluded and every view gets the spacing.
    if (excludedPosition == null || position != excludedPosition.intValue()) {
      outRect.bottom = this.bottomSpacing;
    }
  }

  public BottomSpacingDecoration(int bottomSpacing) {
    this.bottomSpacing = bottomSpacing;
  }
}
