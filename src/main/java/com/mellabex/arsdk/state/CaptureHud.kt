/*
 * Shows a heads-up panel fixed to the camera for capture mode. The panel is a view renderable that
 * loads asynchronously and sits just past the camera's near clip plane. The constructor places the
 * node, starts the load and subscribes to the app-state store: experience changes refresh the
 * logo, display-state changes show or hide the panel, and shutdown releases the stub texture
 * surface. The panel is shown and hidden through the material's opacity parameter, and the node
 * stays attached either way. In capture mode, onDismiss picks the current selection and
 * updateSelection writes it into the view and reports readiness back to the store.
 */
package com.mellabex.arsdk.state

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.SceneView
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.rendering.ExternalTexture
import com.google.ar.sceneform.rendering.ViewRenderable
import com.mellabex.arsdk.R

class CaptureHud constructor(
    serviceLocator: ServiceLocator,
    private val context: Context,
    private val sceneView: SceneView,
) : SceneListener.Dismissible {

    private val logger: Logger = serviceLocator.get<Logger>().forTag(javaClass.simpleName)

    private val renderableLoader: RenderableLoader = serviceLocator.get()
    private val appStateStore: Store<AppState> by StoreProvider(serviceLocator)

    private val hudNode = Node()
    /**
     * Stays null until the asynchronous load completes, so refreshHud and onDismiss do nothing
     * before then.
     */
    private var hudRenderable: ViewRenderable? = null
    /**
     * Holds the last selection given to updateSelection, which compares against it to skip
     * unchanged refills.
     */
    private var selectedObject: ArObject? = null
    /**
     * Created on first use as a 1x1 buffer cleared to fully transparent with PorterDuff CLEAR, so
     * the renderable has an external texture that draws nothing.
     */
    private val stubExternalTexture: ExternalTexture by lazy {
        ExternalTexture().also {
            it.surfaceTexture.setDefaultBufferSize(1, 1)
            val canvas = it.surface.lockCanvas(Rect(0, 0, 1, 1))
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            it.surface.unlockCanvasAndPost(canvas)
        }
    }
    /**
     * Cleared on entering capture mode, so updateSelection refills the view while the renderable
     * is not yet initialized.
     */
    private var hudPopulated = false
    /**
     * Assigned in init and extended with combinedWith, so dispose can cancel every subscription at
     * once.
     */
    private var subscriptions: Subscription

    private fun refreshHud() {
        hudRenderable?.let { populateHud(it) }
    }

    private fun applyDisplayState(displayState: DisplayState?) {
        displayState?.let {
            // Entering capture mode resets the renderable, reattaches the stub texture, marks the
            // view unfilled, dispatches CaptureModeAction(false) and then makes the panel opaque.
            // Any other non-null state only hides the panel, and a null state is ignored.
            if (displayState == DisplayState.CaptureMode) {
                hudRenderable?.let { renderable ->
                    ViewRenderableAccessor.reset(renderable)
                }
                hudRenderable?.let { renderable ->
                    ViewRenderableAccessor.setExternalTexture(renderable, stubExternalTexture)
                }
                hudPopulated = false
                appStateStore.dispatch(CaptureModeAction(false))
                hudNode.renderable?.material?.setFloat("opacity", 1.0f)
            } else {
                hideHud()
            }
        }
    }

    private fun populateHud(hudRenderable: ViewRenderable) {
        // Requires an active session, because the !! throws when sessionState is null.
        val app = appStateStore.state.sessionState!!
        val experience = app.currentExperience
        val logoAsset = experience.logo
        val capture_hud_logo = logoAsset?.cachedFile
        val logoView = hudRenderable.view?.findViewById<ImageView>(R.id.capture_hud_logo)
        logoView?.run {
            // The logo is shown only when its asset has a cached file. INVISIBLE keeps the logo's
            // layout space.
            if (capture_hud_logo != null) {
                visibility = View.VISIBLE
                MediaUtils.loadLogo(context, capture_hud_logo, logoView)
            } else {
                visibility = View.INVISIBLE
            }
        }
    }

    private fun hideHud() {
        // Before a renderable is assigned to the node, this does nothing.
        hudNode.renderable?.material?.setFloat("opacity", 0.0f)
    }

    init {
        hudNode.setCollisionShape(null)
        hudNode.setParent(sceneView.scene.camera)

        // Place the HUD just in front of the camera's near clip plane
        val camera = sceneView.scene.camera
        val forward = camera.forward
        // For example, a near clip plane of 0.01 puts the node 0.011 units ahead. Because the
        // camera is its parent, the node keeps that offset as the camera moves.
        val position = Vector3.add(
            camera.worldPosition,
            forward.scaled(camera.nearClipPlane + 0.001f)
        )
        hudNode.setWorldPosition(position)

        // A failed load is logged here.
        RenderableLoader.loadView(renderableLoader, R.layout.capture_experience_hud, R.raw.hud).exceptionally {
            logger.error(it)
            null
        }.thenAccept {
            it.run {
                isShadowCaster = false
                isShadowReceiver = false
                setCollisionShape(null)
                ViewRenderableAccessor.setExternalTexture(this, stubExternalTexture)
                // 7 is Sceneform's last render priority, so the panel draws after other
                // renderables.
                renderPriority = 7
                hudRenderable = this
                hudNode.renderable = this
                // A freshly loaded panel starts with opacity 0.
                hideHud()
                populateHud(this)
            }
        }

        // The handler ignores the signalled value and re-reads the logo from the current state.
        subscriptions = appStateStore.subscribeSignal(
            {
                it.sessionState?.currentExperience
            },
            {
                refreshHud()
            }
        )

        subscriptions = subscriptions.combinedWith(appStateStore.subscribe(
            {
                it.sessionState?.displayState
            },
            {
                applyDisplayState(it)
            }
        ))

        subscriptions = subscriptions.combinedWith(appStateStore.subscribe(
            {
                it.experienceState
            },
            {
                if (it == ExperienceState.ShuttingDown) {
                    stubExternalTexture.surface.release()
                }
            }
        ))

        // Applies the store's current values once at construction.
        refreshHud()
        applyDisplayState(appStateStore.state.sessionState?.displayState)
    }

    private fun updateSelection(hudRenderable: ViewRenderable, selection: ArObject?) {
        // Only repopulate the view when it has not been filled yet or the selection changed
        if (!ViewRenderableAccessor.isInitialized(hudRenderable) && !hudPopulated || selectedObject != selection) {
            hudRenderable.view?.let { view ->
                //Update selected object
                view.findViewById<View>(R.id.selected_object_container)!!.apply {
                    // The container is shown only for a selection with a non-empty label. A null
                    // selection hides it and leaves the texts unchanged.
                    visibility =
                        if (selection?.label?.isNotEmpty() == true) View.VISIBLE else View.GONE
                }
                view.findViewById<View>(R.id.selected_object_container)!!.apply {
                    setBackgroundResource(R.drawable.object_info_container_background_capture)
                }
                selection?.let { nonNullObject ->
                    view.findViewById<TextView>(R.id.object_title)!!
                        .apply {
                            text = nonNullObject.label
                        }
                    view.findViewById<TextView>(R.id.object_subtitle)!!.apply {
                        text = nonNullObject.title
                    }

                    // Both action buttons are hidden and the placeholder is shown in their place.
                    view.findViewById<Button>(R.id.cta_button)!!.apply {
                        visibility = View.GONE
                    }
                    view.findViewById<ImageButton>(R.id.info_button)!!.apply {
                        visibility = View.GONE
                    }
                    view.findViewById<View>(R.id.info_button_placeholder)!!.apply {
                        visibility = View.VISIBLE
                    }
                }
                view.invalidate()
                hudPopulated = true
            }
            // Recorded even when the view is null, so a later call with the same selection does
            // not retry.
            selectedObject = selection
        }
        // Once the renderable is initialized, every call dispatches CaptureModeAction(true).
        if (ViewRenderableAccessor.isInitialized(hudRenderable)) {
            appStateStore.dispatch(CaptureModeAction(ViewRenderableAccessor.isInitialized(hudRenderable)))
        }
    }

    override fun onDismiss() {
        val app = appStateStore.state.sessionState!!
        if (app.displayState != DisplayState.CaptureMode) return
        if (app.currentMode == ExperienceMode.BACK_PLACE) {
            // Casts a ray through the view centre, for example (540, 960) on a 1080x1920 view. The
            // ghost owner of the hit node supplies the selected object.
            val ray = sceneView.scene.camera.screenPointToRay(sceneView.width / 2.0f, sceneView.height / 2.0f)
            val hitResult = sceneView.scene.hitTest(ray)
            val selectedGhostNode =
                NodeManager.findGhostOwner(hitResult.node)
            hudRenderable?.let {
                val selectedObject = selectedGhostNode?.objectEntity
                updateSelection(it, selectedObject)
            }
        } else {
            hudRenderable?.let {
                // Modes other than BACK_PLACE use the carousel's selected object instead of a hit
                // test.
                val selectedObject = app.selectedCarouselObjectEntity
                updateSelection(it, selectedObject)
            }
        }
    }

    /**
     * Releases the stub surface, detaches the panel from the camera and cancels all store
     * subscriptions.
     */
    fun dispose() {
        stubExternalTexture.surface.release()
        hudNode.setParent(null)
        subscriptions.cancel()
    }
}
