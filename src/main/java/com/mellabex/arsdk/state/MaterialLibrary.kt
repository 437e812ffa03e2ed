/*
 * Builds six Sceneform materials when constructed and reports their loading state to the app
 * Store. Four are translucent colors at 0.3 alpha and two come from raw resources.
 * SetMaterialsLoading is dispatched first, and then all six futures are joined. Any failure
 * dispatches CoreMaterialsLoadFailed; otherwise LoadedReducer is dispatched. Each lateinit field
 * is assigned only when its own future completes, so reading it earlier throws
 * UninitializedPropertyAccessException. Context and Store are looked up in the ServiceLocator on
 * each access.
 */
package com.mellabex.arsdk.state

import android.content.Context
import com.google.ar.sceneform.rendering.Color
import com.google.ar.sceneform.rendering.Material
import com.google.ar.sceneform.rendering.MaterialFactory
import com.mellabex.arsdk.R
import java.util.concurrent.CompletableFuture
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Loads the core materials and reports the loading state to the store.
 */
class MaterialLibrary(serviceLocator: ServiceLocator) {

    private val contextDelegate = ContextPropertyDelegate(serviceLocator)
    private val context: Context by contextDelegate

    private val storeDelegate = StorePropertyDelegate(serviceLocator)
    private val store: Store<AppState> by storeDelegate

    lateinit var yellowMaterial: Material

    lateinit var magentaMaterial: Material

    lateinit var cyanMaterial: Material

    lateinit var whiteMaterial: Material

    lateinit var collapserMaterial: Material

    lateinit var audioProgressMaterial: Material

    init {
        // Dispatched synchronously in init, so the Store must already be registered when this
        // class is constructed.
        store.dispatch(SetMaterialsLoading())

        // allOf completes exceptionally if any one future fails, yet the others may still assign
        // their fields. handle runs in both cases, so exactly one of the two outcome actions is
        // dispatched.
        CompletableFuture.allOf(
                makeTransparentMaterial(Color(1.0f, 1.0f, 0.0f, 0.3f)).thenAccept {yellowMaterial = it},
                makeTransparentMaterial(Color(1.0f, 0.0f, 1.0f, 0.3f)).thenAccept {magentaMaterial = it},
                makeTransparentMaterial(Color(0.0f, 1.0f, 1.0f, 0.3f)).thenAccept {cyanMaterial = it},
                makeTransparentMaterial(Color(1.0f, 1.0f, 1.0f, 0.3f)).thenAccept {whiteMaterial = it},

                loadMaterial(R.raw.collapser).thenAccept {collapserMaterial = it},
                loadMaterial(R.raw.audio_progress).thenAccept {audioProgressMaterial = it}

        ).handle {_, throwable ->
            if (throwable != null) {
                store.dispatch(CoreMaterialsLoadFailed(throwable))
            } else {
                store.dispatch(LoadedReducer())
            }
        }
    }

    /**
     * Loads material using its resource id.
     *
     * @param resourceId - resource id of material to load
     * @return a future of the loaded material
     */
    fun loadMaterial(resourceId: Int): CompletableFuture<Material> {
        // This uses the application context, while makeTransparentMaterial passes the stored
        // context; ServiceLocator registers that context as the application context as well.
        return Material.builder()
                .setSource(context.applicationContext, resourceId)
                .build()
    }

    /**
     * Creates a transparent material of the given color.
     */
    private fun makeTransparentMaterial(color: Color): CompletableFuture<Material> {
        return MaterialFactory.makeTransparentWithColor(context, color)
    }

    private class StorePropertyDelegate(private val serviceLocator: ServiceLocator): ReadOnlyProperty<Any, Store<AppState>> {
        override fun getValue(thisRef: Any, property: KProperty<*>): Store<AppState> {
            // This is an unchecked cast from the raw Store key, so a wrongly typed registration
            // only surfaces when the store is used.
            return serviceLocator.services[Store::class.java] as Store<AppState>
        }
    }

    private class ContextPropertyDelegate(private val serviceLocator: ServiceLocator): ReadOnlyProperty<Any, Context> {
        override fun getValue(thisRef: Any, property: KProperty<*>): Context {
            return serviceLocator.services[Context::class.java] as Context
        }
    }

}
