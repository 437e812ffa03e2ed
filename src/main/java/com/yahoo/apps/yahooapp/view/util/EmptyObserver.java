/*
 * Only the whole-data change, insertions and removals trigger a check, and these are the cases
 * that can change the item count. Range changes and moves are not overridden, so they cause no
 * check.
 */
package com.yahoo.apps.yahooapp.view.util;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Refreshes an EmptyRecyclerView's empty state whenever its adapter's data changes.
 */
final class EmptyObserver extends RecyclerView.AdapterDataObserver {
  private final EmptyRecyclerView recyclerView;

  EmptyObserver(EmptyRecyclerView recyclerView) {
    this.recyclerView = recyclerView;
  }

  @Override
  public void onChanged() {
    EmptyRecyclerView.checkEmpty(recyclerView);
  }

  @Override
  public void onItemRangeInserted(int positionStart, int itemCount) {
    EmptyRecyclerView.checkEmpty(recyclerView);
  }

  @Override
  public void onItemRangeRemoved(int positionStart, int itemCount) {
    EmptyRecyclerView.checkEmpty(recyclerView);
  }
}
