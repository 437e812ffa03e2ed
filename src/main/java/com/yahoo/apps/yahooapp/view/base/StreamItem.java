package com.yahoo.apps.yahooapp.view.base;

import androidx.annotation.NonNull;

import com.yahoo.apps.yahooapp.util.InteractionTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Data for one module row in the stream.
 */
public abstract class StreamItem {

  /**
   * Starts as an empty list, so readers never get null.
   */
  @NonNull
  public List<InteractionTracker> items = new ArrayList();

  public abstract int getViewType();

  @NonNull
  public abstract String getKey();

  /** The view type is the ordinal of the item's module type. */
  public int typeOrdinal() {
    return getViewType();
  }

  /** The key is the name of the item's module type. */
  @NonNull
  public String typeName() {
    return getKey();
  }

  // No-op by default; subclasses react to state changes of an entry.
  public void onStateChanged(String id, boolean state) {
  }
}
