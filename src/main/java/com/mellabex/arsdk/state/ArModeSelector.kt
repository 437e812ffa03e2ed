/*
 * Selects the session's display state from the app state; throws if sessionState is null.
 */
package com.mellabex.arsdk.state

object ArModeSelector : Function1<AppState, DisplayState?> {
	override fun invoke(state: AppState) = state.sessionState!!.displayState
}
