/*
 * Selects the overlapping fragment state, which may be null.
 */
package com.mellabex.arsdk.state

object FragmentStateSelector : Function1<AppState, WebViewState?> {
	override fun invoke(state: AppState) = state.overlappingFragment
}
