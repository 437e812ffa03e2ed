package com.yahoo.android.vemodule;

import com.yahoo.android.vemodule.networking.VEError;

/**
 * ScheduledVideoManager reloads its schedule when refresh is called.
 */
public interface NetworkListener {
  void refresh();
  /** Remote config fetch failed; listeners that do not care leave it as is. */
  default void onError(VEError error) {}

  /** A fetch succeeded only in part; listeners that do not care leave it as is. */
  default void onNetworkWarning(VEError error) {}
}
