/*
 * Extensions on Sceneform's SkeletonRig. One reads its private modelInstanceDef through
 * reflection, and two others read or write a single 4x4 bone matrix in its material bone
 * transforms buffer. The get and set functions move the buffer to the bone's offset, copy 16
 * floats, and then put the previous position back, so other readers of the buffer see it
 * unchanged. The bind-pose function derives a bone's bind pose from its inverse.
 */
@file:JvmName("SkeletonRigKt")

package com.mellabex.arsdk.state

import com.google.ar.sceneform.math.Matrix
import com.google.ar.sceneform.rendering.SkeletonRig
import com.google.ar.schemas.lull.ModelInstanceDef
import java.lang.reflect.Field
import java.nio.Buffer

/**
 * SkeletonRig extensions that read its private fields through reflection and access the material bone matrices.
 */
private val modelInstanceDefField: Field by lazy {
    // The lookup happens once, on first use, and getDeclaredField throws NoSuchFieldException if
    // SkeletonRig has no field of this name.
    val field = SkeletonRig::class.java.getDeclaredField("modelInstanceDef")
    field.isAccessible = true
    field
}

private val skeletonDefField: Field by lazy {
    val field = SkeletonRig::class.java.getDeclaredField("skeletonDef")
    field.isAccessible = true
    field
}

val SkeletonRig.ryot_modelInstanceDef: ModelInstanceDef
    get() = modelInstanceDefField.get(this) as ModelInstanceDef

fun SkeletonRig.ryot_getMatrixForMaterialBone(boneMatrixIndex: Int, matrix: Matrix) {
    if (boneMatrixIndex >= materialBoneCount) {
        throw IndexOutOfBoundsException("materialBoneIndex is out of range")
    }
    // Each bone matrix takes 16 floats; the buffer position is restored afterwards.
    val prevPosition = materialBoneTransformsBuffer.position()
    materialBoneTransformsBuffer.run {
        // Each bone takes 16 floats, so for example bone 3 starts at float offset 48.
        if (position() != boneMatrixIndex * 16) {
            (this as Buffer).position(boneMatrixIndex * 16)
        }
        get(matrix.data)
    }
    (materialBoneTransformsBuffer as Buffer).position(prevPosition)
}

/**
 * Writes the matrix to the corresponding material bone transforms buffer.
 */
fun SkeletonRig.ryot_setMatrixForMaterialBone(boneMatrixIndex: Int, matrix: Matrix) {
    if (boneMatrixIndex >= materialBoneCount) {
        throw IndexOutOfBoundsException("materialBoneIndex is out of range")
    }
    val prevPosition = materialBoneTransformsBuffer.position()
    materialBoneTransformsBuffer.run {
        if (position() != boneMatrixIndex * 16) {
            (this as Buffer).position(boneMatrixIndex * 16)
        }
        put(matrix.data)
    }
    (materialBoneTransformsBuffer as Buffer).position(prevPosition)
}

fun SkeletonRig.ryot_getBindPoseForBone(joint: Int, matrix: Matrix) {
    getInverseBindPoseForBone(joint, matrix)
    // Inverting the inverse bind pose gives the bind pose itself, and the result is written back
    // into the same matrix.
    Matrix.invert(matrix, matrix)
}
