/*
 * RecyclerView holder for an author row that keeps its item view and memoizes findViewById results
 * in a map keyed by view id, which is created lazily.
 */
package com.yahoo.canvass.userprofile.ui.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.android.extensions.LayoutContainer;

import java.util.HashMap;

public final class AuthorViewHolder extends RecyclerView.ViewHolder implements LayoutContainer {
  private final View containerView;
  private HashMap viewCache;

  @Override
  public final View getContainerView() {
    return this.containerView;
  }

  public AuthorViewHolder(View view) {
    super(view);
    Intrinsics.checkParameterIsNotNull(view, "containerView");
    this.containerView = view;
  }

  // Finds a view by id inside the container and caches the lookup.
  public final View findCachedView(int i) {

    // The map is created on the first lookup, so a holder that never looks anything up allocates
    // none.
    if (viewCache == null) {
      viewCache = new HashMap();
    }

    View view = (View) viewCache.get(i);

    // A lookup that found nothing is stored as null, and null reads back as a miss, so that id is
    // searched again on every call.
    if (view == null) {
      View container = getContainerView();
      if (container == null) {
        return null;
      }

      View foundView = container.findViewById(i);
      viewCache.put(i, foundView);
      return foundView;
    }
    return view;
  }

}
