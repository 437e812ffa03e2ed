/*
 * Performs the same ModelRenderable cast as the first-load conversion, applied only when reloading
 * a missing or failed model.
 */
package com.mellabex.arsdk.state

import com.google.ar.sceneform.rendering.ModelRenderable
import java.util.function.Function

internal class ToRenderableRetryFunction : Function<Any?, ModelRenderable> {
    override fun apply(t: Any?): ModelRenderable {
        return t as ModelRenderable
    }
}
