/*
 * Callbacks that DataManager sends after each response, network error or network warning.
 */
package com.yahoo.android.vemodule;

import com.yahoo.android.vemodule.networking.VEError;

public interface DataListener {
  void onAlertsChanged();

  void onNetworkError(VEError error);
}
