/*
 * Reads the session's tracking state; requires a non-null session state.
 */
package com.mellabex.arsdk.state

object TrackingStateSelector : (AppState) -> TrackState {
  override fun invoke(state: AppState): TrackState =
    state.sessionState!!.trackingState
}
