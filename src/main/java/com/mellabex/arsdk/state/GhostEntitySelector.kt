package com.mellabex.arsdk.state

/**
 * Reads the display state; throws if experienceState is null.
 */
internal object GhostEntitySelector : (AppState) -> DisplayState? {
    override fun invoke(state: AppState) = state.experienceState!!.displayState
}
