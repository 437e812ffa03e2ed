/*
 * A horizontal recycler view that trades places with an optional empty view: when its adapter
 * reports zero items the empty view is shown and the list hidden, and the reverse otherwise.
 * setAdapter moves the single observer from the old adapter to the new one and refreshes the state
 * at once.
 */
package com.yahoo.apps.yahooapp.view.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyRecyclerView extends NestableHorizontalRecyclerView {

  /**
   * Visibility is only toggled once both this view and an adapter are set.
   */
  public View emptyView;

  private final EmptyObserver observer = new EmptyObserver(this);

  /**
   * Refreshes the empty state of the given view; used by the adapter data observer.
   */
  public static final void checkEmpty(EmptyRecyclerView emptyRecyclerView) {
    emptyRecyclerView.updateEmptyState();
  }

  public EmptyRecyclerView(Context context) {
    super(context);
  }

  public EmptyRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * With 0 items the empty view becomes VISIBLE and the list GONE; with 3 items it is the other
   * way round.
   */
  private void updateEmptyState() {
    if (emptyView != null && getAdapter() != null) {
      RecyclerView.Adapter adapter = getAdapter();
      boolean empty = adapter != null && adapter.getItemCount() == 0;
      if (emptyView != null) emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
      setVisibility(empty ? View.GONE : View.VISIBLE);
    }
  }

  @Override
  public void setAdapter(RecyclerView.Adapter adapter) {
    RecyclerView.Adapter oldAdapter = getAdapter();
    if (oldAdapter != null) {
      // Unregistering first stops changes in a replaced adapter from still toggling this view.
      oldAdapter.unregisterAdapterDataObserver(this.observer);
    }

    super.setAdapter(adapter);
    if (adapter != null) {
      adapter.registerAdapterDataObserver(this.observer);
    }

    updateEmptyState();
  }

  public final void setEmptyView(View emptyView) {
    // Does not refresh the state itself, so an empty view set after setAdapter is applied only on
    // the next refresh.
    this.emptyView = emptyView;
  }

}
