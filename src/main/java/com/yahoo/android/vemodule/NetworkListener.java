package com.yahoo.android.vemodule;

import com.yahoo.android.vemodule.networking.VEError;

/**
 * ScheduledVideoManager reloads its schedule when refresh is called.
 */
public interface NetworkListener {
  void refresh();
  void onError(VEError error);
}
