/*
 * Builds a Sceneform Texture from the cached file of one of an ArObject's textures, selected by
 * index. The checks run in a fixed order: index range, asset type, cache state and cached file.
 * Each failure throws its own exception synchronously rather than through the future, and the
 * Context comes from the ServiceLocator on every access.
 */
package com.mellabex.arsdk.state

import android.content.Context
import android.net.Uri
import com.google.ar.sceneform.rendering.Texture
import com.mellabex.arsdk.error.TextureFilesNotFoundException
import com.mellabex.arsdk.error.TextureIndexOutOfRangeException
import com.mellabex.arsdk.error.TextureNotAvailableException
import com.mellabex.arsdk.error.UnsupportedTextureTypeException
import java.util.concurrent.CompletableFuture
import kotlin.reflect.KProperty

class TextureLoader(serviceLocator: ServiceLocator) {
    val context : Context by TextureContextProvider(serviceLocator)
    internal class TextureContextProvider(private val serviceLocator: ServiceLocator) {
        operator fun getValue(thisRef: Any?, property: KProperty<*>) =
            provide(property)
        fun provide(property: KProperty<*>): Context {
            return serviceLocator.services[Context::class.java] as Context
        }
    }

    fun loadTexture(objectEntity: ArObject, index: Int) : CompletableFuture<Texture> {
        val textures = objectEntity.textures
        // Valid indices are 0 to size-1, so with three textures index 3 is rejected, and an empty
        // list rejects every index.
        val isOutOfBounds = index < 0 || textures.size <= index
        if (isOutOfBounds) {
            throw TextureIndexOutOfRangeException(index)
        }

        val texture = textures[index]


        if (texture.assetType == AssetType.TEXTURE) {
            if (texture.cacheState is CacheState.Fetched) {
                texture.getCachedFile()?.let {
                    // The cached file's absolute path is parsed as a Uri and used as the texture
                    // source.
                    return Texture.builder()
                        .setSource(context, Uri.parse(it.absolutePath))
                        .build()
                }
                throw TextureFilesNotFoundException(texture)
            }
            throw TextureNotAvailableException(texture)
        }
        throw UnsupportedTextureTypeException(texture)
    }
}
