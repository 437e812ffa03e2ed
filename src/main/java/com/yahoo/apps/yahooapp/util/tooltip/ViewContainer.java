/*
 * Interface that supplies an anchor view and a release method to implementers.
 */
package com.yahoo.apps.yahooapp.util.tooltip;

import android.view.View;

public interface ViewContainer {
  View getAnchorView();

  void release();
}
