/*
 * Marks the list header; view type 0 selects the header layout.
 */
package com.yahoo.apps.yahooapp.view.profile.upsell;

public final class UpsellHeaderItem extends UpsellItem {
  @Override public final int getViewType() {
    return 0;
  }
}
