package com.mellabex.arsdk.state

/**
 * Reads the display state; throws if sessionState is null.
 */
internal object GhostEntitySelector : (AppState) -> DisplayState? {
    override fun invoke(state: AppState) = state.sessionState!!.displayState
}
