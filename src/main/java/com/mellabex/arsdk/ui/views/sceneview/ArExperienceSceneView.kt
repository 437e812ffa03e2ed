/*
 * Sceneform AR view that ties store state to rendering. On attach it subscribes to the ghost
 * object, plane visibility, experience state and display orientation, and builds controllers for
 * the session's mode. Those controllers are registered on the scene's per-frame update and
 * peek-touch listeners. A ghost change dispatches SetArMode, and the plane visibility it writes
 * flows back through the store to the plane renderer. onTap must supply the service locator before
 * the view is attached.
 */
package com.mellabex.arsdk.ui.views.sceneview

import android.content.Context
import android.util.AttributeSet
import com.google.ar.sceneform.ArSceneView
import com.google.ar.sceneform.Scene
import com.mellabex.arsdk.state.AnimatorRegistry
import com.mellabex.arsdk.state.AppState
import com.mellabex.arsdk.state.CaptureHud
import com.mellabex.arsdk.state.DisplayState
import com.mellabex.arsdk.state.ExperienceController
import com.mellabex.arsdk.state.ExperienceMode
import com.mellabex.arsdk.state.ExperienceState
import com.mellabex.arsdk.state.FaceOccluderController
import com.mellabex.arsdk.state.NodeManager
import com.mellabex.arsdk.state.ObjectPlacer
import com.mellabex.arsdk.state.PositionalAudioPlayer
import com.mellabex.arsdk.state.RenderableCacheController
import com.mellabex.arsdk.state.SceneListener
import com.mellabex.arsdk.state.ServiceLocator
import com.mellabex.arsdk.state.SetArMode
import com.mellabex.arsdk.state.Store
import com.mellabex.arsdk.state.Subscription
import com.mellabex.arsdk.state.VideoPhotoCaptureController

/**
 * The scene view over the camera feed: places objects on detected planes (NodeManager), shows the
 * preview of the selected object (ObjectPlacer) or fits objects to faces (FaceOccluderController),
 * and runs the experience's actions and the capture HUD like ObjectExperienceSceneView.
 */
class ArExperienceSceneView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ArSceneView(context, attrs), SceneListener {

    private val updateListeners: MutableList<SceneListener.Dismissible> = mutableListOf()
    private val peekTouchListeners: MutableList<SceneListener.HitListener> = mutableListOf()

    /**
     * Set only by onTap. Attaching before that throws UninitializedPropertyAccessException.
     */
    private lateinit var serviceLocator: ServiceLocator
    /**
     * All four store subscriptions are combined here, so one cancel ends them all.
     */
    private lateinit var subscription: Subscription

    private var backPlaceManager: ObjectPlacer? = null
    /**
     * Starts true so the first Running state resumes the view. It stops pause or resume from being
     * called twice in a row.
     */
    private var paused = true
    private lateinit var captureEngine: VideoPhotoCaptureController
    private lateinit var captureHudManager: CaptureHud

    override fun onTap(serviceLocator: ServiceLocator) {
        this.serviceLocator = serviceLocator
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Each !! assumes a session exists whenever a selector runs while the view is attached.
        subscription = appStateStore.subscribeSignal({ it.sessionState!!.ghostObjectEntity }) { handleGhostObjectChanged() }
        subscription = subscription.combinedWith(
            appStateStore.subscribe({ it.sessionState!!.planeRenderVisibility }) { planeRenderer.isEnabled = it })
        subscription = subscription.combinedWith(
            appStateStore.subscribe({ it.experienceState }) { handleExperienceStateChanged(it) })
        subscription = subscription.combinedWith(
            appStateStore.subscribeSignal({ it.sessionState!!.displayOrientation }) { handleDisplayOrientationChanged() })

        val renderableCache = RenderableCacheController(serviceLocator)
        val sessionState = appStateStore.state.sessionState!!

        // Placed experiences find planes and show a preview of the selected object; face
        // experiences fit the object to the tracked faces.
        if (sessionState.currentMode == ExperienceMode.BACK_PLACE) {
            val nodeManager = NodeManager(serviceLocator, this, renderableCache)
            updateListeners += nodeManager
            peekTouchListeners += nodeManager
            backPlaceManager = ObjectPlacer(serviceLocator, this, renderableCache)
        } else {
            updateListeners += FaceOccluderController(serviceLocator, this, renderableCache)
        }

        // Every mode gets the experience controller and the capture HUD. The capture controller
        // stays out of the per-frame list.
        updateListeners += ExperienceController(serviceLocator, AnimatorRegistry(), PositionalAudioPlayer(serviceLocator), scene)
        captureHudManager = CaptureHud(serviceLocator, context.applicationContext, this)
        updateListeners += captureHudManager
        captureEngine = VideoPhotoCaptureController(serviceLocator, context.applicationContext, this)

        scene.addOnPeekTouchListener(peekTouchListener)
        scene.addOnUpdateListener(updateListener)

        // Brings the renderer, the pause state and the plane mode in line with the store's current
        // state at attach.
        planeRenderer.isEnabled = sessionState.planeRenderVisibility
        handleExperienceStateChanged(appStateStore.state.experienceState)
        handleGhostObjectChanged()
    }

    override fun onDetachedFromWindow() {
        subscription.cancel()
        scene.removeOnPeekTouchListener(peekTouchListener)
        scene.removeOnUpdateListener(updateListener)
        // Cleared so a later attach starts with fresh controllers rather than adding to the old
        // ones.
        updateListeners.clear()
        peekTouchListeners.clear()
        super.onDetachedFromWindow()
    }

    private val peekTouchListener = Scene.OnPeekTouchListener { hitResult, motionEvent ->
        peekTouchListeners.forEach { it.onHit(hitResult, motionEvent) }
    }

    private val updateListener = Scene.OnUpdateListener {
        updateListeners.forEach { it.onDismiss() }
    }

    private fun handleExperienceStateChanged(experienceState: ExperienceState) {
        if (experienceState == ExperienceState.Paused && !paused) {
            pause()
            paused = true
        }
        if (experienceState == ExperienceState.Running && paused) {
            resume()
            paused = false
        }
        // Shutdown disposes capture, cancels subscriptions, removes the scene listeners and
        // pauses, but leaves paused unchanged.
        if (experienceState == ExperienceState.ShuttingDown) {
            captureEngine.dispose()
            captureHudManager.dispose()
            subscription.cancel()
            scene.removeOnPeekTouchListener(peekTouchListener)
            scene.removeOnUpdateListener(updateListener)
            pause()
        }
    }

    private fun handleDisplayOrientationChanged() {
        // The old HUD leaves the per-frame list before it is disposed, so the update loop never
        // reaches a disposed HUD.
        updateListeners -= captureHudManager
        captureHudManager.dispose()
        captureHudManager = CaptureHud(serviceLocator, context.applicationContext, this)
        updateListeners += captureHudManager
    }

    private fun handleGhostObjectChanged() {
        // For example, no placed objects and no ghost in ArMode gives true. One placed object and
        // no ghost gives false.
        appStateStore.dispatch(SetArMode(arModeState))
    }

    /** Planes show in AR mode while nothing is placed yet or an object is being placed. */
    private val arModeState: Boolean
        get() = appStateStore.state.sessionState!!.run {
            (sceneObjects.isEmpty() || ghostObjectEntity != null) && displayState == DisplayState.ArMode
        }

    @Suppress("UNCHECKED_CAST")
    private val appStateStore: Store<AppState> by lazy {
        serviceLocator.services.get(Store::class.java) as Store<AppState>
    }
}
