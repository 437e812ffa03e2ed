/*
 * Reads the session's cutout-safe inset; throws if session state is null.
 */
package com.mellabex.arsdk.state

import android.graphics.Rect

object CutoutSelector : (AppState) -> Rect? {
  override fun invoke(state: AppState) = state.sessionState!!.cutoutSafeInset
}
