/*
 * Casts a loaded model result to ModelRenderable, and any other type fails the derived future with
 * ClassCastException.
 */
package com.mellabex.arsdk.state

import com.google.ar.sceneform.rendering.ModelRenderable
import java.util.function.Function

internal class ToRenderableFunction : Function<Any?, ModelRenderable> {
    override fun apply(t: Any?): ModelRenderable {
        return t as ModelRenderable
    }
}
