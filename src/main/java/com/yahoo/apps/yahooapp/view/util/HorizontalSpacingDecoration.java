/*
 * Item decoration that puts a fixed gap to the right of each item in a horizontal list, so the
 * last item ends flush.
 */
package com.yahoo.apps.yahooapp.view.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class HorizontalSpacingDecoration extends RecyclerView.ItemDecoration {
  private final int spacing;

  /**
   * Adds right spacing to every item except the last one.
   */
  @Override
  public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    int position = parent.getChildAdapterPosition(view);
    RecyclerView.Adapter<?> adapter = parent.getAdapter();
    // With 4 items last is 3, so positions 0 to 2 get the gap; without an adapter last is -1.
    int last = adapter != null ? adapter.getItemCount() - 1 : -1;
    if (position != last) {
      outRect.right = this.spacing;
    }
  }

  public HorizontalSpacingDecoration(int spacing) {
    this.spacing = spacing;
  }
}
