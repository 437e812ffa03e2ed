/*
 * Reads the session's display state; null when there is no session.
 */
package com.mellabex.arsdk.state

object BackPlaceStateSelector : (AppState) -> DisplayState? {
  override fun invoke(state: AppState): DisplayState? = state.sessionState?.displayState
}
