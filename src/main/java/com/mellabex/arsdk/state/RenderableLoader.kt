/*
 * Builds Sceneform renderables: 3D models from an ArObject's cached scene file, and 2D view cards
 * from layout resources. Both paths resolve their Context through a ServiceLocator-backed
 * delegate. Both also pass the finished renderable through configureRenderable, which sets draw
 * order and shadow behaviour according to whether any submesh uses the transparent occluder
 * material. loadModel reports missing or unusable assets by throwing directly, not through a
 * failed future.
 */
package com.mellabex.arsdk.state

import android.content.Context
import android.graphics.Point
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.google.ar.sceneform.rendering.ModelRenderable
import com.google.ar.sceneform.rendering.Renderable
import com.google.ar.sceneform.rendering.ViewRenderable
import com.mellabex.arsdk.error.SceneFilesNotFoundException
import com.mellabex.arsdk.error.SceneNotAvailableException
import com.mellabex.arsdk.error.UnsupportedSceneTypeException
import java.io.FileInputStream
import java.io.InputStream
import java.util.concurrent.Callable
import java.util.concurrent.CompletableFuture
import kotlin.reflect.KProperty

class RenderableLoader(serviceLocator: ServiceLocator) {
    /**
     * getValue runs on every read, so each access looks the Context up in serviceLocator.services
     * again, and the cast fails if none is registered.
     */
    private val context : Context by ContextProvider(serviceLocator)
    internal class ContextProvider(private val serviceLocator: ServiceLocator) {
        operator fun getValue(thisRef: Any?, property: KProperty<*>) =
            provide(property)
        fun provide(property: KProperty<*>): Context {
            return serviceLocator.services[Context::class.java] as Context
        }
    }

    /**
     * The checks run in this order: if there is no asset or it is not Fetched,
     * SceneNotAvailableException is thrown. If it is Fetched but not SCENE,
     * UnsupportedSceneTypeException is thrown. If it is a SCENE without a cached file,
     * SceneFilesNotFoundException is thrown.
     */
    fun loadModel(objectEntity: ArObject): CompletableFuture<ModelRenderable> {
        val modelAsset : ExperienceAsset? = objectEntity.modelAsset
        modelAsset?.let {
            when (modelAsset.cacheState) {
                is CacheState.Fetched -> {
                    if (modelAsset.assetType == AssetType.SCENE) {
                        modelAsset.getCachedFile()?.let {
                            // The Callable opens a new FileInputStream on the cached file's
                            // absolute path each time the builder asks for source data.
                            return ModelRenderable.builder()
                                .setSource(context.applicationContext,
                                    Callable<InputStream> { FileInputStream(it.absolutePath) })
                                .build()
                                .thenApply { renderable ->
                                    configureRenderable(renderable)
                                    return@thenApply renderable
                                }
                        } ?: throw SceneFilesNotFoundException(objectEntity)
                    } else {
                        throw UnsupportedSceneTypeException(objectEntity)
                    }
                }
                else -> {}
            }
        }
        // Reached only when modelAsset is null or its cache state is not Fetched.
        throw SceneNotAvailableException(objectEntity)
    }

    companion object {
        @JvmStatic
        fun loadView(
            loader: RenderableLoader,
            layoutId: Int,
            sourceId: Int):
                    CompletableFuture<ViewRenderable> {
            val horizontalAlignment = ViewRenderable.HorizontalAlignment.CENTER
            val verticalAlignment = ViewRenderable.VerticalAlignment.CENTER


            val windowManager =
                loader.context.applicationContext.getSystemService(Context.WINDOW_SERVICE)
                        as WindowManager

            val layout: ViewGroup = FrameLayout(loader.context)
            val point = Point()
            // getRealSize reports the whole display, including areas used by system decorations.
            windowManager.defaultDisplay.getRealSize(point)

            layout.layoutParams = FrameLayout.LayoutParams(point.x, point.y)
            LayoutInflater.from(loader.context).inflate(layoutId, layout)

            return ViewRenderable.builder()
                .setSource(loader.context, sourceId)
                .setView(loader.context, layout)
                .setHorizontalAlignment(horizontalAlignment)
                .setVerticalAlignment(verticalAlignment)
                .build()
                .thenApply { renderable ->
                    configureRenderable(renderable)
                    return@thenApply renderable
                }
        }

        /**
         * Scans submeshes in index order and stops at the first material whose name from
         * getFilamentName is "transparentOccluder". A renderable with no submeshes takes the else
         * branch.
         */
        private fun configureRenderable(renderable: Renderable) {
            var transparentMaterialFound = false
            for (i in 0 until renderable.submeshCount) {
                val mat = renderable.getMaterial(i)
                val filamentName = getFilamentName(mat)
                if (filamentName == "transparentOccluder") {
                    transparentMaterialFound = true
                    break
                }
            }
            // Occluders are drawn earlier and only receive shadows
            if (transparentMaterialFound) {
                // In Sceneform, lower render priorities are drawn first, so 5 places occluders
                // ahead of ordinary content at 6.
                renderable.renderPriority = 5
                renderable.isShadowCaster = false
                renderable.isShadowReceiver = true
            } else {
                // The shadow flags keep whatever values the builder produced.
                renderable.renderPriority = 6
            }
        }
    }
}
