package com.mellabex.arsdk.state

import com.google.ar.sceneform.rendering.ModelRenderable
import com.google.ar.sceneform.rendering.Texture
import java.util.concurrent.CompletableFuture

// Named copies for the Java state classes the reducers change: every field not named is taken from
// the receiver (the flags of their Java copy methods).

internal fun AppState.copy(sessionState: SessionState?): AppState =
    AppState.copy(this, null, null, null, false, sessionState, null, null, null, 0xFF and 0x10.inv())

internal fun SessionState.copy(objectEntityAssets: List<ObjectEntityAssets>): SessionState =
    SessionState.`copy$default`(
        this, null, null, null, null, false, null, null, null, false, objectEntityAssets, null, null,
        null, null, false, null, null, 0, null, null, null, false, 4194303 and 512.inv()
    )

internal fun ObjectEntityAssets.copy(
    modelRenderable: CompletableFuture<ModelRenderable>? = this.modelRenderable,
    textures: Map<Int, CompletableFuture<Texture>> = this.textures
): ObjectEntityAssets = ObjectEntityAssets(objectEntity, modelRenderable, textures)
