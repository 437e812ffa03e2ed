/*
 * On each update, sets the node's local scale by interpolating from 0.01 on every axis to the
 * target, using the animator's fraction.
 */
package com.mellabex.arsdk.state

import android.animation.ValueAnimator
import com.google.ar.sceneform.math.Vector3

internal class ScaleAnimatorListener(private val node: BillboardNode, private val target: Vector3) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        node.localScale = Vector3.lerp(Vector3(0.01f, 0.01f, 0.01f), target, animator.animatedFraction)
    }
}
