package com.mellabex.arsdk.state

/**
 * Reads the ghost entity; throws if experienceState is null.
 */
internal object ObjectEntitySelector : (AppState) -> ObjectEntity? {
    override fun invoke(state: AppState) = state.experienceState!!.ghostEntity
}
