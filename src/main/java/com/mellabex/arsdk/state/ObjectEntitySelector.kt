package com.mellabex.arsdk.state

/**
 * Reads the ghost entity; throws if sessionState is null.
 */
internal object ObjectEntitySelector : (AppState) -> ArObject? {
    override fun invoke(state: AppState) = state.sessionState!!.ghostObjectEntity
}
