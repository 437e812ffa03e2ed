/*
 * Gives access to the inverse world model matrix that Node keeps internal, by calling its private
 * method through a reflective handle cached lazily.
 */
package com.mellabex.arsdk.state

import com.google.ar.sceneform.Node
import com.google.ar.sceneform.math.Matrix

// Accessor to `Node.getWorldModelMatrixInverseInternal()`
private val worldModelMatrixInverseMethod by lazy {
    Node::class.java
        .getDeclaredMethod("getWorldModelMatrixInverseInternal")
        .apply { isAccessible = true }
}

fun getWorldModelMatrixInverse(node: Node): Matrix {
    return worldModelMatrixInverseMethod(node) as Matrix
}
