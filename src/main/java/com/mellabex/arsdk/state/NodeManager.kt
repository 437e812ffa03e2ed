/*
 * Drives placement and selection of AR objects from the store's session state, which every handler
 * requires to be non-null. A queued model becomes a translucent ghost that onDismiss moves to the
 * plane hit at the screen centre; a hit event while it slides on a tracked plane anchors it there
 * and records it in placedNodes and the store. nodeManagerState holds the stage: attachRenderable
 * sets ObjectQueued, tryPlaceGhost sets GhostSliding and clearGhost sets Idle. Store subscriptions
 * feed changes in, and the TransformationSystem touch overrides dispatch taps, selections and
 * drags.
 */
package com.mellabex.arsdk.state

import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.animation.OvershootInterpolator
import com.google.ar.core.Plane
import com.google.ar.core.Pose
import com.google.ar.core.TrackingState
import com.google.ar.sceneform.AnchorNode
import com.google.ar.sceneform.ArSceneView
import com.google.ar.sceneform.HitTestResult
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.SceneView
import com.google.ar.sceneform.SkeletonNode
import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.rendering.ModelRenderable
import com.google.ar.sceneform.rendering.Renderable
import com.google.ar.sceneform.ux.BaseTransformableNode
import com.google.ar.sceneform.ux.SelectionVisualizer
import com.google.ar.sceneform.ux.TransformationSystem
import java.lang.ref.WeakReference
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Selection visuals are no-ops, so selecting a node changes state only.
 */
class NodeManager(serviceLocator: ServiceLocator, private val sceneView: SceneView, private val sessionManager: RenderableCacheController) : TransformationSystem(sceneView.context.resources.displayMetrics, object : SelectionVisualizer {
    override fun applySelectionVisual(node: BaseTransformableNode) {
        // Selection is not visualized
    }

    override fun removeSelectionVisual(node: BaseTransformableNode) {
        // Selection is not visualized
    }
}), SceneListener.Dismissible, SceneListener.HitListener {
    private val appStateStore: Store<AppState> by StoreProvider(serviceLocator)
    // Each read looks the service up in the locator and casts it, so a missing or mistyped entry
    // fails where it is first used.
    private val materialLoader: MaterialLibrary by MaterialLoaderProvider(serviceLocator)
    private val lightsDecoder: SceneDecoder by LightsDecoderProvider(serviceLocator)
    private val logger: Logger by LoggerProvider(serviceLocator)

    // Latest centre-screen plane hits per orientation, written by onDismiss, which clears only the
    // poses before each scan.
    private var horizontalPose: Pose? = null
    private var horizontalPlane: Plane? = null
    private var verticalPose: Pose? = null
    private var verticalPlane: Plane? = null

    // Set when a hit anchors the ghost so the release ending that gesture keeps the new selection;
    // reset on every release.
    private var touchHandled = false
    // Node pressed while Idle and its world position at that moment, used for the drag distance on
    // release.
    private var draggedNode: BillboardNode? = null
    private var dragStartPosition: Vector3? = null
    private var nodesVisible = true
    // Cleared by capture mode and set only by AR mode; gates hits, touches and selection.
    private var interactive = true

    private val ghostNodes = mutableMapOf<Node, Node>()
    private val renderables = mutableMapOf<ArObject, Renderable>()

    private val placedNodes = mutableListOf<BillboardNode>()
    // Its interpolated fraction drives ScaleAnimatorListener; it is shared by all ghosts, so
    // listeners are replaced on each start.
    private val scaleAnimator = ValueAnimator.ofFloat(0f, 1f).apply { interpolator = OvershootInterpolator(1f); duration = 300 }
    // Cancelled at anchoring before opacity is forced to 1.
    private val opacityAnimator = ValueAnimator.ofFloat(0.2f, 0.5f).apply { duration = 500 }

    private var preferHorizontal = true

    // Handlers with two arguments get previous and new selector values, while the display handler
    // gets only the current one. This initializer runs after the delegates it reads and before
    // init.
    private val subscription = appStateStore.subscribeChanges(ObjectEntitySelector) { prev, new -> handleGhostObjectEntityChanged(prev, new) }
            .combinedWith(appStateStore.subscribeChanges(AssetListSelector) { pres, news -> handleObjectEntityAssetsChanged(pres, news) })
            .combinedWith(appStateStore.subscribe(GhostEntitySelector) { display -> handleDisplayStateChanged(display) })
            .combinedWith(appStateStore.subscribeChanges(SceneObjectsSelector) { pres, news -> handleSceneObjectsChanged(pres, news) })

    // Syncs with the store once at construction; a null previous ghost makes an existing ghost
    // entity load as if newly set.
    init {
        handleDisplayStateChanged(appStateStore.state.sessionState!!.displayState)
        handleGhostObjectEntityChanged(null, appStateStore.state.sessionState!!.ghostObjectEntity)
    }

    // Example: prev [A, B], new [B] detaches A and drops its renderable and placement entry; a
    // null new list removes every previous node.
    private fun handleSceneObjectsChanged(prev: List<BillboardNode>?, new: List<BillboardNode>?) {
        prev?.forEach {
            if (new?.contains(it) != true) {
                it.detachFromAnchor()
                selectNode(null)
                ghostNodes.remove(selectedNode as Node?)
                renderables.remove(it.objectEntity)
                placedNodes.remove(it)
            }
        }
    }

    // Reloads only when the ghost's entry is new or holds a different renderable future; without a
    // ghost entity, or without an entry for it in the new list, it stops.
    private fun handleObjectEntityAssetsChanged(prev: List<ObjectEntityAssets>, new: List<ObjectEntityAssets>) {
        val lastEntity = appStateStore.state.sessionState!!.ghostObjectEntity ?: return
        val previous = prev.find { it.objectEntity.uid == lastEntity.uid }
        val latest = new.find { it.objectEntity.uid == lastEntity.uid } ?: return

        if (previous == null || previous.modelRenderable != latest.modelRenderable) {
            loadGhostRenderable(lastEntity, latest)
        }
    }

    private fun handleDisplayStateChanged(displayState: DisplayState?) {
        if (displayState == null) return
        when (displayState) {
            // Disables every scene and camera child, then turns the camera and sunlight back on
            // after that blanket disable.
            DisplayState.PreviewMode -> {
                clearGhost()
                nodesVisible = false

                sceneView.scene.children.forEach { it.isEnabled = false }
                sceneView.scene.camera.isEnabled = true
                sceneView.scene.sunlight?.isEnabled = true
                sceneView.scene.camera.children.forEach { it.isEnabled = false }
            }
            DisplayState.ArMode -> {
                nodesVisible = true
                interactive = true

                sceneView.scene.children.forEach { it.isEnabled = true }
                sceneView.scene.camera.children.forEach { it.isEnabled = true }
            }
            DisplayState.CaptureMode -> {
                interactive = false
                appStateStore.dispatch(ClearObjectEntityReducer.INSTANCE)
            }
            else -> {}
        }
    }

    // When the failure check is null or true (no entry, no future or a failed future),
    // sessionManager fetches the asset; otherwise the entry is non-null and the model loads. A
    // null new value after a non-null prev clears the ghost; two nulls do nothing.
    private fun handleGhostObjectEntityChanged(prev: ArObject?, new: ArObject?) {
        when {
            new != null -> {
                val lastEntityState = appStateStore.state.sessionState!!.objectEntityAssets.find { it.objectEntity.uid == new.uid }
                when (BooleanUtilsKt.isNullOrTrue(lastEntityState?.modelRenderable?.isCompletedExceptionally)) {
                    true -> sessionManager.requestRetrieval(new)
                    false -> loadGhostRenderable(new, lastEntityState!!)
                }
            }
            prev != null -> {
                // When new is null and old isn't, the old ghost is taken out of the scene
                clearGhost()
            }
        }
    }

    // Proceeds only on a successfully completed future, so get() does not wait; otherwise the
    // ghost is left as it is.
    private fun loadGhostRenderable(new: ArObject, objectEntityState: ObjectEntityAssets) {
        if (BooleanUtilsKt.isFalseOrNull(objectEntityState.modelRenderable?.let { FutureUtilsKt.isCompletedSuccessfully(it) })) return
        objectEntityState.modelRenderable?.get()?.let { attachRenderable(it, new) }
    }

    // Forwards to onTouch and clears the selection on a release that hits no node, unless this
    // gesture placed a ghost. It then anchors a ghost sliding on a tracked plane on any event, the
    // first press included.
    override fun onHit(hitTestResult: HitTestResult, motionEvent: MotionEvent) {
        if (!interactive) return
        onTouch(hitTestResult, motionEvent)

        if (motionEvent.actionMasked == MotionEvent.ACTION_UP || motionEvent.actionMasked == MotionEvent.ACTION_POINTER_UP) {
            if (hitTestResult.node == null && !touchHandled) {
                selectNode(null)
            }
            touchHandled = false
        }

        // Marking the touch handled keeps the closing release from clearing the selection.
        fun onSceneEntityAdded(objectEntity: ArObject, placedNode: BillboardNode) {
            appStateStore.dispatch(AddObjectNode(placedNode))
            appStateStore.dispatch(RestoreLastEntity())
            touchHandled = true
        }

        when (val placementState = appStateStore.state.sessionState!!.nodeManagerState) {
            is PlacementState.GhostSliding -> {
                // Filled by onDismiss; until it finds a plane there is nothing to anchor.
                val ghostPlane = placementState.currentGhostObjectPlane ?: return
                val ghostPose = placementState.currentGhostObjectPose ?: return
                if (ghostPlane.trackingState == TrackingState.TRACKING) {
                    val anchoredNode = AnchorNode(ghostPlane.createAnchor(ghostPose)).apply {
                        setParent(sceneView.scene)
                    }

                    // A zero local transform puts the node exactly at the anchor, replacing the
                    // world transform it had while sliding.
                    placementState.ghostObjectNode.apply {
                        localPosition = Vector3(0f, 0f, 0f)
                        localScale = Vector3(1f, 1f, 1f)
                        localRotation = Quaternion.identity()

                        setParent(anchoredNode)
                        // Enabled only when the experience shows hints; a null chain means off.
                        scaleController.isEnabled = appStateStore.state.sessionState?.currentExperience?.showHints ?: false
                        isEnabled = nodesVisible

                        // Cancelled first, else its next update would restore translucency after
                        // opacity is set to 1.
                        opacityAnimator.cancel()
                        renderableContainer.renderable?.apply {
                            for (index in 0 until submeshCount) {
                                getMaterial(index)?.setFloat("opacity", 1f)
                            }
                        }

                        // Only models with bones get a SkeletonNode, so only they receive
                        // colliders for all action chain trigger nodes and lights decoded from the
                        // preview asset's cached file.
                        val renderableNode = renderableContainer
                        if (renderableNode is SkeletonNode) {
                            BoneColliderBuilder.attachBoneColliders(
                                    logger,
                                    materialLoader,
                                    this,
                                    objectEntity.actionChains.flatMap { it.triggerNodes }.toSet())
                            val lightFile = objectEntity.previewAsset?.cachedFile
                            if (lightFile != null) {
                                // Malformed file text makes JSONObject throw JSONException out of
                                // onHit.
                                val lightData = lightsDecoder.decode(JSONObject(JSONTokener(lightFile.readText())))
                                EmbeddedLightBinder.attachLights(materialLoader, this, lightData)
                            }
                        }

                        placedNodes.add(this)
                        onSceneEntityAdded(objectEntity, this)
                        select()
                        appStateStore.dispatch(SetNextState(PlacementHint.Undefined))
                    }
                }
            }
        }
    }

    // Maps any node to its owning BillboardNode, so a hit on a child selects the whole object.
    // Refuses while non-interactive, for the sliding ghost and for the current selection;
    // otherwise selects and dispatches SelectObjectState. Null clears the selection.
    override fun selectNode(node: BaseTransformableNode?): Boolean {
        if (!interactive) return false

        val possibleGhostParent = findGhostOwner(node)
        when (val placementState = appStateStore.state.sessionState!!.nodeManagerState) {
            is PlacementState.GhostSliding -> if (possibleGhostParent == placementState.ghostObjectNode) return false
        }

        val selectedNode = possibleGhostParent ?: node
        if (selectedNode == this@NodeManager.selectedNode) return false

        val oldNode = this@NodeManager.selectedNode
        val selectStatus = super.selectNode(selectedNode)
        if (selectedNode != oldNode) {
            appStateStore.dispatch(SelectObjectState(this@NodeManager.selectedNode as BillboardNode?))
        }

        return selectStatus
    }

    // Only in Idle: a release on an owned node reports ObjectTapped, a press on one starts drag
    // tracking and reports NodeSelected, and a later release reports TranslateNode.
    override fun onTouch(result: HitTestResult?, event: MotionEvent?) {
        if (!interactive) return
        super.onTouch(result, event)

        if (appStateStore.state.sessionState!!.nodeManagerState == PlacementState.Idle.INSTANCE) {
            val hitNode = result?.node
            if (hitNode != null) {
                if (event != null && event.action == MotionEvent.ACTION_UP) {
                    findGhostOwner(hitNode).also { ownerNode ->
                        if (ownerNode != null) {
                            // Collect every hit node that belongs to the tapped object
                            val allNodes = sceneView.scene.hitTestAll(event)
                            // The !! holds because a hit passes the filter only if its node has a
                            // non-null owner.
                            val objectNodes = allNodes.filter { findGhostOwner(it.node) == ownerNode }.map { it.node!! }

                            appStateStore.dispatch(ObjectTapped(ownerNode.objectEntity, ownerNode, objectNodes))
                        }
                    }
                }

                if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                    draggedNode = null
                    dragStartPosition = null

                    findGhostOwner(hitNode)?.also {
                        dragStartPosition = it.worldPosition
                        draggedNode = it
                        appStateStore.dispatch(NodeSelected(it))
                    }
                }
            }

            if (event != null && event.action == MotionEvent.ACTION_UP) {
                if (draggedNode != null) {
                    // Example: pressed at (0, 0, 0) and released at (0.5, 0, -1) gives (0.5, 0,
                    // -1).
                    val distance = Vector3.subtract(draggedNode!!.worldPosition, dragStartPosition)
                    appStateStore.dispatch(TranslateNode(draggedNode!!, distance))
                    dragStartPosition = null
                    draggedNode = null
                }
            }
        }
    }

    // Clears any ghost and queues the model; the ghost appears on a later onDismiss through
    // tryPlaceGhost.
    private fun attachRenderable(renderable: ModelRenderable, new: ArObject) {
        clearGhost()
        if (!appStateStore.state.sessionState!!.currentExperience.allowPlacement) {
            appStateStore.dispatch(ClearTagsReducer.INSTANCE)
        }

        appStateStore.dispatch(SetCurrentState(PlacementState.ObjectQueued(renderable, new)))
    }

    // Runs only for ObjectQueued; returns true once a ghost is built on a tracked plane of the
    // right orientation and the state is GhostSliding.
    private fun tryPlaceGhost(): Boolean {
        val placementState = appStateStore.state.sessionState!!.nodeManagerState
        if (placementState !is PlacementState.ObjectQueued) return false

        // Hint towards the plane type the object needs when only the other type is found
        if (placementState.objectEntity.supportedPlane === PlaneOrientation.VERTICAL
                && horizontalPose != null
                && verticalPose == null) {
            // Example: a VERTICAL object with only a horizontal hit gets VerticalHint, even if no
            // ghost is built below.
            appStateStore.dispatch(SetNextState(PlacementHint.VerticalHint))
        } else if (placementState.objectEntity.supportedPlane === PlaneOrientation.HORIZONTAL
                && verticalPose != null
                && horizontalPose == null) {
            appStateStore.dispatch(SetNextState(PlacementHint.HorizontalHint))
        }

        val (pose, plane) = computeGhostPose(placementState.objectEntity)
        if (pose == null || plane == null || plane.trackingState != TrackingState.TRACKING) {
            return false
        }

        appStateStore.dispatch(SetNextState(PlacementHint.TapToPlace))

        // Models with bones get a SkeletonNode, which decides what anchoring attaches.
        val columnNode = if (placementState.modelRenderable.boneCount > 0) SkeletonNode() else Node()
        val renderableCopy = placementState.modelRenderable.makeCopy()
        columnNode.setRenderable(renderableCopy)
        val ghostNode = Node()
        val objectNode = BillboardNode(
                this,
                columnNode,
                ghostNode,
                WeakReference(appStateStore),
                placementState.objectEntity).apply {
            isEnabled = nodesVisible
            setParent(sceneView.scene)
            scaleController.isEnabled = false
            setWorldPosition(Vector3(pose.tx(), pose.ty(), pose.tz()))
            setWorldScale(Vector3(1f, 1f, 1f))
            setWorldRotation(Quaternion(pose.qx(), pose.qy(), pose.qz(), pose.qw()))
        }

        appStateStore.dispatch(SetCurrentState(PlacementState.GhostSliding(objectNode, pose, plane)))

        // Scales from 0.01 to this target; clearing listeners first leaves the shared animators
        // working on the new ghost only.
        val designatedScale = Vector3(1f, 1f, 1f)
        scaleAnimator.removeAllUpdateListeners()
        scaleAnimator.addUpdateListener(ScaleAnimatorListener(objectNode, designatedScale))
        scaleAnimator.start()

        opacityAnimator
                .apply { removeAllUpdateListeners() }
                .apply { addUpdateListener(OpacityAnimatorListener(columnNode)) }
                .also { it.start() }

        return true
    }

    // Dispatches Idle and Undefined even when the state is already Idle.
    private fun clearGhost() {
        when (val placementState = appStateStore.state.sessionState!!.nodeManagerState) {
            is PlacementState.GhostSliding -> placementState.ghostObjectNode.setParent(null)
        }

        appStateStore.dispatch(SetCurrentState(PlacementState.Idle.INSTANCE))
        appStateStore.dispatch(SetNextState(PlacementHint.Undefined))
    }

    // Skipped when nodes are hidden. Turns placed nodes, the ghost and ghostNodes toward the
    // camera. Then, outside Idle on an ArSceneView, it rescans the centre hit and moves or creates
    // the ghost.
    override fun onDismiss() {
        if (!nodesVisible) return

        placedNodes.forEach { it.faceCamera(sceneView.scene.camera) }

        val ghostState = appStateStore.state.sessionState!!.nodeManagerState
        when (ghostState) {
            is PlacementState.GhostSliding -> ghostState.ghostObjectNode.faceCamera(sceneView.scene.camera)
        }

        if (ghostNodes.isNotEmpty() && sceneView.scene != null) {
            for (ghost in ghostNodes.values) {
                val cameraPosition = sceneView.scene.camera.worldPosition
                val ghostPosition = ghost.worldPosition
                // Example: camera at (0, 1, 0) and ghost at (0, 0, -2) give (0, 1, 2) as the look
                // direction.
                val direction = Vector3.subtract(cameraPosition, ghostPosition)
                ghost.worldRotation = Quaternion.lookRotation(direction, Vector3.up())
            }
        }

        if (ghostState is PlacementState.Idle) return
        if (sceneView is ArSceneView) {
            val frame = sceneView.arFrame ?: return
            // Cleared so a plane missed in this scan gives no stale pose; planes keep their last
            // value.
            horizontalPose = null
            verticalPose = null

            // ARCore orders hits nearest first, so each loop keeps the closest plane that contains
            // its hit.
            val hitList = frame.hitTest(sceneView.width / 2f, sceneView.height / 2f)
            for (hit in hitList) {
                val trackable = hit.trackable
                if (trackable is Plane
                        && trackable.type == Plane.Type.VERTICAL
                        && trackable.isPoseInPolygon(hit.hitPose)) {
                    verticalPose = hit.hitPose
                    verticalPlane = trackable
                    preferHorizontal = false
                    break
                }
            }

            // Any non-vertical plane counts as horizontal; because this loop runs second,
            // preferHorizontal ends up true when both kinds are hit.
            for (hit in hitList) {
                val trackable = hit.trackable
                if (trackable is Plane && trackable.type != Plane.Type.VERTICAL && trackable.isPoseInPolygon(hit.hitPose)) {
                    horizontalPose = hit.hitPose
                    horizontalPlane = trackable
                    preferHorizontal = true
                    break
                }
            }

            // A null pose or plane leaves the ghost where it last was.
            if (appStateStore.state.sessionState!!.nodeManagerState is PlacementState.GhostSliding) {
                val slidingState = appStateStore.state.sessionState!!.nodeManagerState as PlacementState.GhostSliding
                val (pose, plane) = computeGhostPose(slidingState.ghostObjectNode.objectEntity)
                if (pose == null) return
                if (plane == null) return
                slidingState.apply {
                    currentGhostObjectPose = pose
                    currentGhostObjectPlane = plane
                    ghostObjectNode.setWorldPosition(Vector3(pose.tx(), pose.ty(), pose.tz()))
                    ghostObjectNode.setWorldRotation(Quaternion(pose.qx(), pose.qy(), pose.qz(), pose.qw()))
                }

                return
            }

            tryPlaceGhost()
        }
    }

    // VERTICAL objects, and HORIZONTAL_AND_VERTICAL ones while preferHorizontal is false, get the
    // vertical pair; other orientations get the horizontal pair, whose pose may be null while its
    // plane is not.
    private fun computeGhostPose(objectEntity: ArObject): Pair<Pose?, Plane?> {
        val pose: Pose?
        val plane: Plane?
        if (objectEntity.supportedPlane === PlaneOrientation.VERTICAL
                || ((objectEntity.supportedPlane === PlaneOrientation.HORIZONTAL_AND_VERTICAL) && !preferHorizontal)) {
            plane = verticalPlane
            pose = verticalPose
        } else if (objectEntity.supportedPlane !== PlaneOrientation.VERTICAL
                || ((objectEntity.supportedPlane === PlaneOrientation.HORIZONTAL_AND_VERTICAL) && preferHorizontal)) {
            plane = horizontalPlane
            pose = horizontalPose
        } else {
            pose = null
            plane = pose
        }
        return Pair(pose, plane)
    }

    companion object {
        /**
         * Returns the nearest BillboardNode among the node and its ancestors, or null.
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
}
