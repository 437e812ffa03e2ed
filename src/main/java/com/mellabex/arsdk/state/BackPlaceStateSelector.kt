package com.mellabex.arsdk.state

/**
 * Returns null while there is no session; handleDisplayStateChanged ignores null.
 */
object BackPlaceStateSelector : (AppState) -> AppMode? {
  override fun invoke(state: AppState): AppMode? = state.sessionState?.displayState
}
