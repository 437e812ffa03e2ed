/*
 * Holds the header row; bind leaves the inflated header view unchanged whatever item it receives.
 */
package com.yahoo.apps.yahooapp.view.profile.upsell;

import android.view.View;

public final class UpsellHeaderViewHolder extends UpsellViewHolder {
  public UpsellHeaderViewHolder(View v) {
    super(v);
  }

  @Override
  public final void bind(UpsellItem item) {
  }
}
