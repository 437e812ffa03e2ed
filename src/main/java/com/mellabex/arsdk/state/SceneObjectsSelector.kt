/*
 * Selects the scene objects, yielding an empty list when there is no session.
 */
package com.mellabex.arsdk.state

internal object SceneObjectsSelector : Function1<AppState, List<BillboardNode>> {
    operator override fun invoke(it: AppState): List<BillboardNode> { return it.sessionState?.sceneObjects ?: listOf() }
}
