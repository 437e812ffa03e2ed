/*
 * Reads the session's display state and throws if session state is null.
 */
package com.mellabex.arsdk.state

object DisplayStateSelector : (AppState) -> DisplayState {
    override fun invoke(state: AppState): DisplayState {
        return state.sessionState!!.displayState
    }
}
