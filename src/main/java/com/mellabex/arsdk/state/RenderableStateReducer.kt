/*
 * Produces the next AppState with a model load future for one ArObject, matched to existing assets
 * by uid. A new load starts only when the object has no entry yet or its previous future is
 * missing or failed, so repeated updates do not restart pending or finished loads.
 */
package com.mellabex.arsdk.state

internal class RenderableStateReducer(val objectEntity: ArObject, val reload: Boolean) : StateUpdate<AppState> {
    /**
     * Resolved from ArSdkHolder on first use, so the loader is needed only once a load actually
     * starts.
     */
    private val renderableLoaderLazy = lazy(RenderableLoaderProvider())
    private val renderableLoader: RenderableLoader by renderableLoaderLazy
    override fun apply(state: AppState): AppState {
        val sessionState = state.sessionState
        val assetsList = sessionState?.objectEntityAssets?.toMutableList() ?: mutableListOf()
        val entityAssets = assetsList
            .indexOfFirst { it.objectEntity.uid == objectEntity.uid }
        if (entityAssets == -1) {
            // if there are no assets for this object
            // create it and load its model
            assetsList.add(
                ObjectEntityAssets(
                    objectEntity,
                    renderableLoader
                        .loadModel(objectEntity = objectEntity)
                        .thenApply(ToRenderableFunction()),
                    emptyMap()
                )
            )
        } else {
            val renderable = assetsList[entityAssets].modelRenderable
            if (renderable == null || renderable.isCompletedExceptionally) {
                // The copy keeps the entry's textures and swaps only the model future, which goes
                // through the retry conversion.
                assetsList[entityAssets] = assetsList[entityAssets].copy(
                    modelRenderable = renderableLoader
                        .loadModel(objectEntity)
                        .thenApply(ToRenderableRetryFunction())
                )
            }
        }

        return state.copy(
            sessionState = sessionState?.copy(
                objectEntityAssets = assetsList
            )
        )
    }
}
