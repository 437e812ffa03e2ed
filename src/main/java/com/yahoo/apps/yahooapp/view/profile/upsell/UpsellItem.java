/*
 * Base upsell list entry whose getViewType tells the adapter which row layout to create.
 */
package com.yahoo.apps.yahooapp.view.profile.upsell;

public abstract class UpsellItem {
  public abstract int getViewType();
}
