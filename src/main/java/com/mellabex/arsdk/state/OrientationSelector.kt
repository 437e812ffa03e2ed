/*
 * Reads the session's display orientation; throws if session state is null.
 */
package com.mellabex.arsdk.state

object OrientationSelector : (AppState) -> Any? {
  override fun invoke(state: AppState) = state.sessionState!!.displayOrientation
}
