/*
 * Describes one app to promote: its package name plus icon and name resources; view type 1 routes
 * it to the app row layout.
 */
package com.yahoo.apps.yahooapp.view.profile.upsell;

public final class AppUpsellItem extends UpsellItem {
  final String packageName;
  final int iconRes;
  final int nameRes;

  public AppUpsellItem(String pkgName, int iconRes, int nameRes) {
    super();

    this.packageName = pkgName;
    this.iconRes = iconRes;
    this.nameRes = nameRes;
  }

  @Override public final int getViewType() {
    return 1;
  }
}
