/*
 * Lists SingleImageItem entries in rows inflated from item_image_list, each wrapped in an
 * ImageViewHolder. Creating a holder only inflates the layout, and the row count is the size of
 * items, which starts empty after construction.
 */
package com.yahoo.apps.yahooapp.view.search;

import com.yahoo.apps.yahooapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;


import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Binding is delegated to ImageViewHolder, which also receives the position.
 */
public final class ImageListAdapter extends RecyclerView.Adapter {
  final List<SingleImageItem> items;
  /**
   * Insertion-ordered set of string keys, empty after construction.
   */
  final Set<String> uniqueKeys;

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ImageViewHolder imageHolder = (ImageViewHolder) holder;
    imageHolder.bind(this.items.get(position), position);
  }

  @Override
  public final int getItemCount() {
    return this.items.size();
  }

  public ImageListAdapter() {
    this.items = (List) (new ArrayList());
    this.uniqueKeys = (Set) (new LinkedHashSet());
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Object companion = ImageViewHolder.Companion;
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_image_list, parent, false);
    return new ImageViewHolder(view);
  }
}
