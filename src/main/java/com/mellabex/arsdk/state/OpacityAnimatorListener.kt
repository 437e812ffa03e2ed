/*
 * On each update, writes the animated float as the "opacity" parameter on every submesh material
 * of the node's renderable, if the node has one.
 */
package com.mellabex.arsdk.state

import android.animation.ValueAnimator
import com.google.ar.sceneform.Node

internal class OpacityAnimatorListener(private val node: Node) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        node.renderable?.apply {
            for (submeshIndex in 0 until submeshCount) {
                getMaterial(submeshIndex)?.setFloat("opacity", animator.animatedValue as Float)
            }
        }
    }
}
