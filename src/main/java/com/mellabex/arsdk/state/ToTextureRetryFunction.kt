/*
 * Performs the same Texture cast, used when a missing or failed texture is loaded again.
 */
package com.mellabex.arsdk.state

import com.google.ar.sceneform.rendering.Texture
import java.util.function.Function

internal class ToTextureRetryFunction : Function<Any?, Texture> {
    override fun apply(t: Any?): Texture {
        return t as Texture
    }
}
