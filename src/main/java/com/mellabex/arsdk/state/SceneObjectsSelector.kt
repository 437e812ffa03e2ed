package com.mellabex.arsdk.state

internal object SceneObjectsSelector : Function1<AppState, List<BillboardNode>> {
    /**
     * Requires a session state: the !! throws when sessionState is null.
     */
    operator override fun invoke(it: AppState): List<BillboardNode> { return it.sessionState!!.sceneObjects }
}
