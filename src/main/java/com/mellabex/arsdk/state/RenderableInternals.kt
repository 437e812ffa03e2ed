/*
 * Rebuilds a Renderable's mesh index ranges through reflection. It reads the private
 * renderableData, calls its getMeshes, and copies each mesh's indexStart and indexEnd into a
 * RenderableMesh. Classes, fields and methods are looked up lazily, once each. The mesh-data
 * fields resolve their class through the getter functions, so the class lookup always comes first.
 */
package com.mellabex.arsdk.state

import com.google.ar.sceneform.rendering.Renderable
import com.google.ar.sceneform.rendering.RenderableMesh

private val renderableDataField by lazy {
    Renderable::class.java
        .getDeclaredField("renderableData")
        .apply { isAccessible = true }
}
private val iRenderableInternalDataClass by lazy {
    Class
        .forName("com.google.ar.sceneform.rendering.IRenderableInternalData")
}
private val getMeshesMethod by lazy {
    getIRenderableInternalDataClass()
        .getDeclaredMethod("getMeshes")
        .apply { isAccessible = true }
}
private val renderableInternalMeshDataClass by lazy {
    Class
        .forName("com.google.ar.sceneform.rendering.RenderableInternalData\$MeshData")
}
private val indexStartField by lazy {
    getRenderableInternalMeshDataClass()
        .getDeclaredField("indexStart")
        .apply { isAccessible = true }
}
private val indexEndField by lazy {
    getRenderableInternalMeshDataClass()
        .getDeclaredField("indexEnd")
        .apply { isAccessible = true }
}

/**
 * The result keeps the order and count of the source list, and an empty mesh list gives an empty
 * result.
 */
fun getMeshes(renderable: Renderable): List<RenderableMesh> {
    // Read renderable.renderableData and call its getMeshes()
    val meshes = getMeshesMethod(renderableDataField[renderable]) as ArrayList<*>
    // Construct list of RenderableMesh using mesh.indexStart and mesh.indexEnd
    return meshes.map { mesh ->
        RenderableMesh(indexStartField.getInt(mesh), indexEndField.getInt(mesh))
    }
}

/**
 * The JVM name is set so this signature does not clash with the getter generated for the delegated
 * property of the same name.
 */
@JvmName("iRenderableInternalDataClass")
fun getIRenderableInternalDataClass(): Class<*> = iRenderableInternalDataClass
@JvmName("renderableInternalMeshDataClass")
fun getRenderableInternalMeshDataClass(): Class<*> = renderableInternalMeshDataClass
