/*
 * Base holder for upsell rows; subclasses fill their views from the UpsellItem passed to bind.
 */
package com.yahoo.apps.yahooapp.view.profile.upsell;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class UpsellViewHolder extends RecyclerView.ViewHolder {

  public abstract void bind(UpsellItem upSellItem);

  public UpsellViewHolder(View v) {
    super(v);
  }
}
