/*
 * Holds an inflated bio row view for BioListAdapter and adds nothing beyond the base holder.
 */
package com.yahoo.apps.yahooapp.view.search;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class BioViewHolder extends RecyclerView.ViewHolder {
  public BioViewHolder(View itemView) {
    super(itemView);
  }
}
