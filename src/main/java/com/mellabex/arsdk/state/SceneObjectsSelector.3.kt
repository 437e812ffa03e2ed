package com.mellabex.arsdk.state

/**
 * Reads the scene objects; throws if experienceState is null.
 */
internal object SceneObjectsSelector : (AppState) -> List<BillboardNode> {
    override fun invoke(state: AppState) = state.experienceState!!.sceneObjects
}
