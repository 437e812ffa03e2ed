/*
 * Produces the next AppState with a texture load future for one texture index of an ArObject,
 * matched by uid. Only the requested index is loaded: an existing pending or successful future is
 * kept, while a missing or failed one is replaced.
 */
package com.mellabex.arsdk.state

internal class TextureStateReducer(
    val objectEntity: ArObject,
    val textureIndex: Int,
    val forceReload: Boolean
) : StateUpdate<AppState> {
    private val textureLoaderLazy = lazy(TextureLoaderProvider())
    private val textureLoader: TextureLoader by textureLoaderLazy

    override fun apply(state: AppState): AppState {
        val sessionState = state.sessionState
        val assetsList = sessionState?.objectEntityAssets?.toMutableList() ?: mutableListOf()
        val entityAssets = assetsList
            .indexOfFirst { it.objectEntity.uid == objectEntity.uid }
        // A fresh entry starts with no model future, and RenderableStateReducer treats that null
        // as a reason to load the model later.
        if (entityAssets == -1) {
            // if there are no assets for this object
            // create it and load the requested texture
            assetsList.add(
                ObjectEntityAssets(
                    objectEntity,
                    null,
                    mapOf(
                        textureIndex to textureLoader
                            .loadTexture(objectEntity = objectEntity, index = textureIndex)
                            .thenApply(ToTextureFunction())
                    )
                )
            )
        } else {
            val textures =
                assetsList[entityAssets].textures
            val texture = textures[textureIndex]
            if (texture == null || texture.isCompletedExceptionally) {
                // Adding the pair yields a new map that keeps the other indexes: with textures at
                // 0 and 2 and a failed 1, only index 1 gets a new future.
                assetsList[entityAssets] = assetsList[entityAssets].copy(
                    textures = textures + (textureIndex to textureLoader
                        .loadTexture(objectEntity = objectEntity, index = textureIndex)
                        .thenApply(ToTextureRetryFunction()))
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
