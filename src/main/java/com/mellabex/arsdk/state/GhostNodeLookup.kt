package com.mellabex.arsdk.state

import com.google.ar.sceneform.Node

/**
 * Finds the placed object a scene node belongs to.
 */
object GhostNodeLookup {
    /**
     * Returns the nearest BillboardNode at or above node. A null node, or no such ancestor, gives
     * null.
     */
    fun findGhostOwner(node: Node?): BillboardNode? {
        var current = node
        while (current != null) {
            if (current is BillboardNode) {
                return current
            }
            current = current.parent
        }
        return null
    }
}
