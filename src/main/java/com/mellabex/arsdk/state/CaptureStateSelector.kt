/*
 * Selects whether an installation is in progress.
 */
package com.mellabex.arsdk.state

object CaptureStateSelector : Function1<AppState, Boolean> {
	override fun invoke(state: AppState) = state.installationState.installing
}
