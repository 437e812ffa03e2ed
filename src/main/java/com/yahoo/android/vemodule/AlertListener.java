/*
 * Callback that AlertManager invokes once for each alert it dispatches.
 */
package com.yahoo.android.vemodule;

import com.yahoo.android.vemodule.models.VEAlert;

public interface AlertListener {
  void onAlert(VEAlert alert);
}
