/*
 * Selects the captured media state; throws if sessionState is null.
 */
package com.mellabex.arsdk.state

object PreviewStateSelector : Function1<AppState, CaptureResult?> {
	override fun invoke(state: AppState) = state.sessionState!!.capturedMediaState
}
