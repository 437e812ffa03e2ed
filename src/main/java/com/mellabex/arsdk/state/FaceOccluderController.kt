/*
 * Keeps one face-mesh node per ARCore augmented face, using the model and first texture of the
 * object currently selected in the app-state store. Two store subscriptions, on asset changes and
 * on selection changes, feed applyModelEntry, which caches the renderable and texture once their
 * futures have completed without error. Each onDismiss call in front-face mode then attaches nodes
 * to newly tracked faces using those cached values and drops nodes whose faces stopped tracking.
 * Changing the renderable clears every node so the next onDismiss rebuilds them.
 */
package com.mellabex.arsdk.state

import com.google.ar.core.AugmentedFace
import com.google.ar.core.TrackingState
import com.google.ar.sceneform.ArSceneView
import com.google.ar.sceneform.rendering.ModelRenderable
import com.google.ar.sceneform.rendering.Texture
import com.google.ar.sceneform.ux.AugmentedFaceNode

class FaceOccluderController(
    serviceLocator: ServiceLocator,
    private val sceneView: ArSceneView,
    private val sessionManager: RenderableCacheController
) : SceneListener.Dismissible {

    private val appStateStore by StoreLocator(serviceLocator)

    private val logger = serviceLocator.services[Logger::class.java] as Logger

    private var faceRegionsRenderable: ModelRenderable? = null
    private var faceMeshTexture: Texture? = null

    /**
     * Holds one node per face; entries leave only through removeFaces, so each face gets a node at
     * most once while tracked.
     */
    private val nodesByFace = HashMap<AugmentedFace, AugmentedFaceNode>()

    private var subscription: Subscription

    init {
        subscription = appStateStore.subscribe(
            { it.sessionState!!.objectEntityAssets },
            this::handleObjectEntityAssetsChanged
        )
        subscription = subscription.combinedWith(
            appStateStore.subscribe(
                { it.sessionState!!.selectedCarouselObjectEntity },
                this::handleSelectedCarouselObjectEntityChanged
            )
        )

        // Applies the selection present at construction instead of waiting for the first change.
        handleSelectedCarouselObjectEntityChanged(appStateStore.state.sessionState!!.selectedCarouselObjectEntity)
    }

    private fun handleSelectedCarouselObjectEntityChanged(objectEntity: ArObject?) {
        objectEntity ?: return

        val state = appStateStore.state.sessionState!!
        val entityAssets =
            state.objectEntityAssets.find { it.objectEntity.uid == objectEntity.uid }

        // A failed model load triggers a new retrieval instead of applying stale assets.
        if (BooleanUtilsKt.isNullOrTrue(entityAssets?.modelRenderable?.isCompletedExceptionally)) {
            sessionManager.requestRetrieval(objectEntity)
            return
        }

        if (objectEntity.textures.size > 0 && BooleanUtilsKt.isNullOrTrue(entityAssets?.textures?.get(0)?.isCompletedExceptionally)) {
            sessionManager.requestRetrieval(objectEntity)
            return
        }

        applyModelEntry(entityAssets!!)
    }

    private fun applyModelEntry(modelEntry: ObjectEntityAssets) {
        // Applied only once the model, and its first texture if it declares one, loaded.
        if (BooleanUtilsKt.isTrue(modelEntry.modelRenderable?.let { it.isDone && !it.isCompletedExceptionally })) {
            if (modelEntry.objectEntity.textures.size > 0 && !BooleanUtilsKt.isTrue(modelEntry.textures[0]?.let { it.isDone && !it.isCompletedExceptionally })) {
                return
            }

            // Nodes built with a different renderable are detached so the next onDismiss recreates
            // them with the new one.
            if (faceRegionsRenderable != modelEntry.modelRenderable?.get()) {
                removeAllFaces()
            }

            faceRegionsRenderable = modelEntry.modelRenderable?.get()

            faceMeshTexture = modelEntry.textures[0]?.get()
        }
    }

    private fun removeStoppedFaces() {
        removeFaces { it.trackingState == TrackingState.STOPPED }
    }

    private fun removeAllFaces() {
        removeFaces { true }
    }

    private fun removeFaces(predicate: (AugmentedFace) -> Boolean) {
        // Removes through the iterator so entries can be deleted while the map is being walked.
        val iterator = nodesByFace.iterator()
        while (iterator.hasNext()) {
            val (face, node) = iterator.next()
            if (predicate(face)) {
                // Detaching from its parent takes the node out of the scene before the map forgets
                // it.
                node.setParent(null)
                iterator.remove()
            }
        }
    }

    override fun onDismiss() {
        val state = appStateStore.state.sessionState

        if (state?.currentMode != ExperienceMode.FRONT_FACE) {
            return
        }

        if (faceMeshTexture != null || faceRegionsRenderable != null) {
            val faceList = sceneView.session?.getAllTrackables(AugmentedFace::class.java) ?: emptyList()
            // Membership is checked against the map's keys, so faces that already have a node are
            // skipped.
            val faceListDiff = faceList.filterNot { it in nodesByFace }

            // Make new AugmentedFaceNodes for any new faces.
            for (face in faceListDiff) {
                val faceNode = AugmentedFaceNode(face)
                faceNode.setParent(sceneView.scene)
                try {
                    faceNode.faceMeshTexture = faceMeshTexture
                    faceNode.faceRegionsRenderable = faceRegionsRenderable
                    nodesByFace[face] = faceNode
                } catch (e: NullPointerException) {
                    faceNode.setParent(null)
                    logger.warn("Face mesh occluder material null, trying again...")
                }
            }
        }

        // Runs even when nothing is cached, so nodes for stopped faces are still cleaned up.
        removeStoppedFaces()
    }

    private fun handleObjectEntityAssetsChanged(assets: List<ObjectEntityAssets>) {
        val state = appStateStore.state.sessionState
        // Asset updates are applied only in AR display mode, and only for the selected object's
        // entry.
        if (state?.displayState == DisplayState.ArMode) {
            val objectEntity = appStateStore.state.sessionState!!.selectedCarouselObjectEntity ?: return
            val entity =
                assets.find { it.objectEntity.uid == objectEntity.uid } ?: return
            applyModelEntry(entity)
        }
    }

    companion object
}
