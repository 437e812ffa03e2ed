/*
 * Calls Material's private getFilamentMaterialInstance through a reflective handle resolved once
 * on first use, then returns the name of the Filament material behind that instance.
 */
package com.mellabex.arsdk.state

import com.google.android.filament.MaterialInstance
import com.google.ar.sceneform.rendering.Material

private val filamentInstanceMethod by lazy {
    Material::class.java
        .getDeclaredMethod("getFilamentMaterialInstance")
        .apply { isAccessible = true }
}

fun getFilamentName(material: Material): String? {
    val filamentInstance = filamentInstanceMethod(material) as MaterialInstance
    return filamentInstance?.material?.name
}
