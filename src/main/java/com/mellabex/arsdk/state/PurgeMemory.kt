package com.mellabex.arsdk.state

/**
 * Drops the loaded renderables and textures of every object not in retain, so their memory can be
 * reclaimed; they are loaded again on the next retrieval.
 */
class PurgeMemory(val retain: List<ArObject> = emptyList()) : StateUpdate<AppState> {
    override fun apply(state: AppState): AppState {
        val sessionState = state.sessionState ?: return state
        val retainedUids = retain.map { it.uid }.toSet()
        return state.copy(
            sessionState = sessionState.copy(
                objectEntityAssets = sessionState.objectEntityAssets.filter { it.objectEntity.uid in retainedUids }
            )
        )
    }
}
