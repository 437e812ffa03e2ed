package com.mellabex.arsdk.state

/**
 * Asks for an object's model and textures to be loaded into renderables. replaceExisting lets the
 * cache be purged first when memory is short; reload loads again what failed before.
 */
class RetrieveRequest(
    val objectEntity: ArObject,
    val replaceExisting: Boolean = false,
    val reload: Boolean = false
) : Describable
