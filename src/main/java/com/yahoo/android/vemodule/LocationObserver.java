package com.yahoo.android.vemodule;

import android.location.Location;

public interface LocationObserver {

  void onLocationChanged(Location location);

  /**
   * Fired for the first fix after each successful settings check, before onLocationChanged.
   */
  void onLocationCleared(Location location);
}
