/*
 * Looks up the TextureLoader in the ArSdkHolder instance's services on every invocation.
 */
package com.mellabex.arsdk.state

internal class TextureLoaderProvider : () -> TextureLoader {
    override fun invoke(): TextureLoader {
        return ArSdkHolder.requireInstance()
            .services
            .get(TextureLoader::class.java) as TextureLoader
    }
}
