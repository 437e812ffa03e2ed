/*
 * Selects the session's capture state; throws if sessionState is null.
 */
package com.mellabex.arsdk.state

object CaptureMediaSelector : Function1<AppState, CaptureState?> {
	override fun invoke(state: AppState) = state.sessionState!!.captureState
}
