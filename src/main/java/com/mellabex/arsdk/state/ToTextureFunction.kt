/*
 * Casts a first-load texture result to Texture, and a mismatched type fails the future.
 */
package com.mellabex.arsdk.state

import com.google.ar.sceneform.rendering.Texture
import java.util.function.Function

internal class ToTextureFunction : Function<Any?, Texture> {
    override fun apply(t: Any?): Texture {
        return t as Texture
    }
}
