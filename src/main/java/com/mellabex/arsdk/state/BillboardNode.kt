/*
 * Builds a transformable scene node that parents a renderable container and a lights container and
 * attaches drag, pinch and twist controllers. Gesture starts and ends are sent as actions to a
 * weakly held store. During construction it records which material bones of the renderable's
 * skeleton have names starting with "billboard_". faceCamera then rewrites the matrices of those
 * bones on each call so that they face a camera. detachFromAnchor disables and removes the
 * controllers and detaches the node and its anchor parent.
 */
package com.mellabex.arsdk.state

import com.google.ar.sceneform.AnchorNode
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.SkeletonNode
import com.google.ar.sceneform.animation.ModelSkeletonRig
import com.google.ar.sceneform.math.Matrix
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.rendering.ModelRenderable
import com.google.ar.sceneform.ux.BaseTransformableNode
import com.google.ar.sceneform.ux.RotationController
import com.google.ar.sceneform.ux.ScaleController
import com.google.ar.sceneform.ux.TransformationSystem
import com.google.ar.sceneform.ux.TranslationController
import java.lang.ref.WeakReference
import kotlin.math.abs

class BillboardNode (
    transformationSystem: TransformationSystem,
    @JvmField val renderableContainer: Node,
    lightsContainerNode: Node,
    private val appStateStore: WeakReference<Store<AppState>>,
    val objectEntity: ArObject) :
    BaseTransformableNode(transformationSystem) {

    private val translationController: TranslationController
    val scaleController: ScaleController
    private val rotationController: RotationController
    /**
     * Positions in the rig's material-bone list, not bone indices; while empty, faceCamera changes
     * no bone.
     */
    private var billboardBoneIndices: List<Int> = listOf()

    init {
        // Both containers become children so they follow this node's transforms.
        renderableContainer.setParent(this)
        lightsContainerNode.setParent(this)
        setCollisionShape(null)
        translationController =
                SupportedPlaneTranslationController(this, transformationSystem.dragRecognizer, objectEntity.supportedPlane)
        addTransformationController(translationController)

        scaleController =
                PinchController(this, transformationSystem.pinchRecognizer, object: GestureListener {
                    override fun onGestureStarted() {
                        // The store is held weakly; once it has been collected, get returns null
                        // and no action is dispatched.
                        val store = appStateStore.get()
                        if (store != null) {
                            (ObjectNodeAdded(this@BillboardNode)).let { store.dispatch(it) }
                        }
                    }

                    override fun onGestureEnded() {
                        val store = appStateStore.get()
                        if (store != null) {
                            (ObjectNodeRemoved(this@BillboardNode)).let { store.dispatch(it) }
                        }
                    }
                })
        addTransformationController(scaleController)

        rotationController =
                TwistController(this, transformationSystem.twistRecognizer, object : GestureListener {
                    override fun onGestureStarted() {
                        val store = appStateStore.get()
                        if (store != null) {
                            (ObjectNodeDeselected(this@BillboardNode)).let { store.dispatch(it) }
                        }
                    }
                    override fun onGestureEnded() {
                        val store = appStateStore.get()
                        if (store != null) {
                            (ObjectNodeSelected(this@BillboardNode)).let { store.dispatch(it) }
                        }
                    }
                })
        addTransformationController(rotationController)

        // Collect the material bones whose name marks them as billboards
        (renderableContainer.renderable as? ModelRenderable)?.let {
            (SkeletonRigKt2.getSkeletonRig(it) as? ModelSkeletonRig)
        }?.let { rig ->
            val indices = (0 until rig.materialBoneCount).filter { i ->
                val bone = rig.getMaterialBoneIndex(i)
                // For example, a material bone whose bone is named "billboard_label" is kept.
                rig.getBoneName(bone).startsWith("billboard_")
            }
            // Runs once, against the renderable present at construction; a renderable set later is
            // never scanned.
            if (indices.isNotEmpty()) {
                billboardBoneIndices = indices
            }
        }
    }

    /** Turns every billboard bone of the skeleton towards the given camera. */
    fun faceCamera(camera: Node) {
        val refWorld = camera.worldPosition
        val refUp = camera.up.normalized()
        // Used as the forward direction when a bone sits on the camera, pointing opposite the
        // camera's forward.
        val fallbackForward = camera.forward.scaled(-1.0f)

        val node = renderableContainer
        val skeletonNode = node as? SkeletonNode
        val rig = (skeletonNode?.renderable as? ModelRenderable)
                ?.let { SkeletonRigKt2.getSkeletonRig(it) }
                as? ModelSkeletonRig
        // Nothing is changed unless renderableContainer is a SkeletonNode with a ModelRenderable
        // rig.
        if (rig == null) return

        for (materialIndex in billboardBoneIndices) {
            val boneIndex = rig.getMaterialBoneIndex(materialIndex)

            // rootModel = nodeModelMatrix * targetLocal
            val nodeMatrix = Matrix()
            rig.ryot_getMatrixForMaterialBone(materialIndex, nodeMatrix)

            val targetLocal = Matrix()
            rig.getBindPoseMatrix(boneIndex, targetLocal)

            val targetInverseBind = Matrix()
            rig.getInverseBindPoseForBone(boneIndex, targetInverseBind)

            val targetRootModel = Matrix()
            // Bone transform in model space: the current material-bone matrix times the bone's
            // bind pose.
            Matrix.multiply(nodeMatrix, targetLocal, targetRootModel)

            val targetWorld = Matrix()
            Matrix.multiply(worldModelMatrix, targetRootModel, targetWorld)

            // Transforming the origin gives the bone's world position.
            val targetPos = targetWorld.transformPoint(Vector3.zero())

            val look = Vector3.subtract(refWorld, targetPos)
            val len = VectorUtils.lengthSquared(look)
            // A squared length below 1e-6 means the bone is within 0.001 units of the camera, so
            // the fallback direction is used.
            val forward = (if (abs(len) < 1e-6f) fallbackForward else look).normalized()

            val right = Vector3.cross(refUp, forward).normalized()
            // Up is rebuilt from forward and right, so the three axes are mutually perpendicular.
            val up = Vector3.cross(forward, right).normalized()

            // Bone uses Z forward, Y up, X right
            val rot = Matrix(floatArrayOf(
                    right.x, right.y, right.z, 0f,
                    up.x, up.y, up.z, 0f,
                    forward.x, forward.y, forward.z, 0f,
                    0f, 0f, 0f, 1f
            ))

            // Preserve the scale of targetWorld
            val scaleMatrix = Matrix()
            // Sceneform matrices are column-major, so right, up and forward above became the X, Y
            // and Z columns; the world scale is now applied to them.
            val scale = Vector3()
            targetWorld.decomposeScale(scale)
            scaleMatrix.makeScale(scale)
            Matrix.multiply(scaleMatrix, rot, rot)

            val translation = Matrix()
            translation.makeTranslation(targetPos)
            // The result is translation times scale times rotation: the bone keeps its position
            // and scale but faces the camera.
            Matrix.multiply(translation, rot, rot)

            val parentWorld = Matrix()
            Matrix.multiply(getWorldModelMatrixInverse(this), rot, parentWorld)

            val doubleMatrix = Matrix()
            // The inverse bind pose is appended, mirroring the bind-pose factor used in
            // targetRootModel, before the matrix is written back.
            Matrix.multiply(parentWorld, targetInverseBind, doubleMatrix)

            rig.ryot_setMatrixForMaterialBone(materialIndex, doubleMatrix)
        }
        // Called once after all bones, including when the list is empty but a rig was found.
        SkeletonNodeAccessor.markModified(skeletonNode)
    }

    fun detachFromAnchor() {
        // Disabled before removal, so no gesture is handled after this call.
        scaleController.setEnabled(false)
        translationController.setEnabled(false)
        rotationController.setEnabled(false)
        removeTransformationController(scaleController)
        removeTransformationController(translationController)
        removeTransformationController(rotationController)
        parent?.let {
            (it as AnchorNode).anchor?.detach()
            it.setParent(null)
        }
        setParent(null)
    }
}
