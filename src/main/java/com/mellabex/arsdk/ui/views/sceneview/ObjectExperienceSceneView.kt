/*
 * Keeps the AR-mode flag in the app store in step with session state and drives per-frame helpers
 * for a Sceneform view. On attach it subscribes to four store values, builds its controllers from
 * the service locator, hooks peek-touch and update listeners onto the scene, then applies the
 * current experience and display states once. Each frame the update listener resets a defined
 * light level and calls onDismiss on every registered helper. Teardown happens on detach or when
 * the experience state becomes ShuttingDown.
 */
package com.mellabex.arsdk.ui.views.sceneview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.google.ar.sceneform.Scene
import com.google.ar.sceneform.SceneView
import com.mellabex.arsdk.state.AnimatorRegistry
import com.mellabex.arsdk.state.AppState
import com.mellabex.arsdk.state.ApplyInteractionState
import com.mellabex.arsdk.state.CaptureHud
import com.mellabex.arsdk.state.DisplayState
import com.mellabex.arsdk.state.ExperienceController
import com.mellabex.arsdk.state.ExperienceMode
import com.mellabex.arsdk.state.ExperienceState
import com.mellabex.arsdk.state.LightLevel
import com.mellabex.arsdk.state.ObjectPlacer
import com.mellabex.arsdk.state.PositionalAudioPlayer
import com.mellabex.arsdk.state.RenderableCacheController
import com.mellabex.arsdk.state.SceneListener
import com.mellabex.arsdk.state.ServiceLocator
import com.mellabex.arsdk.state.SetArMode
import com.mellabex.arsdk.state.Store
import com.mellabex.arsdk.state.Subscription
import com.mellabex.arsdk.state.VideoPhotoCaptureController

class ObjectExperienceSceneView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SceneView(context, attrs), SceneListener {

    /**
     * Helpers that get onDismiss on every scene update; they are filled on attach, swapped on
     * orientation change and cleared on detach.
     */
    private val updateListeners: MutableList<SceneListener.Dismissible> = mutableListOf()
    /**
     * Each entry receives every peek-touch hit before AR mode is recomputed.
     */
    private val peekTouchListeners: MutableList<SceneListener.HitListener> = mutableListOf()

    private lateinit var serviceLocator: ServiceLocator
    private lateinit var subscription: Subscription

    private var backPlaceManager: ObjectPlacer? = null
    private var placementMode: ExperienceMode? = null
    /**
     * Starts true, so the first Running state calls resume exactly once, while a Paused state that
     * arrives first does nothing.
     */
    private var paused = true
    private lateinit var captureEngine: VideoPhotoCaptureController

    private lateinit var captureHudManager: CaptureHud

    /**
     * Only stores the locator; attach and the lazy store both read it, so this must run before the
     * view is attached.
     */
    override fun onTap(serviceLocator: ServiceLocator) {
        this.serviceLocator = serviceLocator
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The later subscriptions are combined into this one so that a single cancel drops all
        // four.
        subscription = appStateStore.subscribeSignal({ it.sessionState!!.ghostObjectEntity }) { handleGhostObjectChanged() }

        subscription = subscription.combinedWith(
            appStateStore.subscribe({ it.sessionState!!.displayState }) {
                handleDisplayStateChanged(it)
            })

        subscription = subscription.combinedWith(
            appStateStore.subscribe({ it.experienceState }) {
                handleExperienceStateChanged(it)
            }
        )

        subscription = subscription.combinedWith(
            appStateStore.subscribeSignal({ it.sessionState!!.displayOrientation }) {
                handleDisplayOrientationChanged()
            }
        )

        val renderableCache = RenderableCacheController(serviceLocator)

        val sessionState = appStateStore.state.sessionState!!

        // ObjectPlacer exists only in BACK_PLACE mode; in any other mode backPlaceManager stays
        // null.
        if (sessionState.currentMode == ExperienceMode.BACK_PLACE) {
            backPlaceManager = ObjectPlacer(serviceLocator, this, renderableCache)
        }

        val animatorRegistry = AnimatorRegistry()
        val audioPlayer = PositionalAudioPlayer(serviceLocator)
        val experienceController =
            ExperienceController(
                serviceLocator,
                animatorRegistry,
                audioPlayer,
                scene
            )

        updateListeners += experienceController

        captureHudManager =
            CaptureHud(serviceLocator, context.applicationContext, this)
        updateListeners += captureHudManager

        captureEngine = VideoPhotoCaptureController(serviceLocator, context.applicationContext, this)

        scene.addOnPeekTouchListener(peekTouchListener)
        scene.addOnUpdateListener(updateListener)

        // Init ExperienceState
        val experienceState = appStateStore.state.experienceState
        // Must follow the creation of captureEngine and captureHudManager, because a ShuttingDown
        // state disposes both.
        handleExperienceStateChanged(experienceState)

        // Init DisplayState
        val displayState = appStateStore.state.sessionState!!.displayState
        handleDisplayStateChanged(displayState)
    }

    override fun onDetachedFromWindow() {
        // After a ShuttingDown state, this cancels the subscription and removes the listeners a
        // second time.
        subscription.cancel()
        scene.removeOnPeekTouchListener(peekTouchListener)
        scene.removeOnUpdateListener(updateListener)
        updateListeners.clear()
        super.onDetachedFromWindow()
    }

    override fun onBeginFrame(frameTimeNanos: Long): Boolean {
        // Skip rendering while in preview mode
        if (appStateStore.state.sessionState?.displayState == DisplayState.PreviewMode) {
            // Returning true without calling super skips the frame's rendering while in preview.
            return true
        }

        return super.onBeginFrame(frameTimeNanos)
    }

    private val peekTouchListener: Scene.OnPeekTouchListener = Scene.OnPeekTouchListener { hitResult, motionEvent ->
        peekTouchListeners.forEach { it.onHit(hitResult, motionEvent) }
        // On UP the full arModeState rule is used; on MOVE over a node only the display state
        // counts, so in ArMode with objects and no ghost, UP gives false but MOVE gives true.
        when (motionEvent.actionMasked) {
            MotionEvent.ACTION_UP -> {
                appStateStore.dispatch(SetArMode(arModeState))
            }

            MotionEvent.ACTION_MOVE -> {
                if (hitResult.node != null) {
                    appStateStore.dispatch(SetArMode(appStateStore.state.sessionState!!.displayState == DisplayState.ArMode))
                }
            }
        }
    }

    private val updateListener: Scene.OnUpdateListener = Scene.OnUpdateListener { frameTime ->
        val sessionState = appStateStore.state.sessionState!!
        val lighting = sessionState.trackingState.lightLevelsState
        // Any defined light level is reset to Undefined on each frame it is seen.
        if (lighting != LightLevel.Undefined) {
            appStateStore.dispatch(ApplyInteractionState(LightLevel.Undefined))
        }
        updateListeners.forEach { it.onDismiss() }
    }

    private fun handleDisplayStateChanged(displayState: DisplayState?) {
        // A null or unlisted state leaves the AR-mode flag unchanged.
        when (displayState) {
            DisplayState.PreviewMode -> {
                appStateStore.dispatch(SetArMode(false))
            }
            DisplayState.ArMode -> {
                appStateStore.dispatch(SetArMode(arModeState))
            }
            DisplayState.CaptureMode -> {
                appStateStore.dispatch(SetArMode(false))
            }
            else -> {
            }
        }
    }

    private fun handleExperienceStateChanged(experienceState: ExperienceState) {
        // paused is checked so that repeated Paused or Running states do not call pause or resume
        // again.
        if (experienceState == ExperienceState.Paused && !paused) {
            pause()
            paused = true
        }

        if (experienceState == ExperienceState.Running && paused) {
            resume()
            paused = false
        }

        // Disposes capture, stops store updates and unhooks the scene listeners before pausing;
        // paused is not changed here.
        if (experienceState == ExperienceState.ShuttingDown) {
            captureEngine.dispose()
            captureHudManager.dispose()
            subscription.cancel()

            placementMode = null

            scene.removeOnPeekTouchListener(peekTouchListener)
            scene.removeOnUpdateListener(updateListener)

            pause()
        }
    }

    private fun handleDisplayOrientationChanged() {
        // The HUD is rebuilt for the new orientation, and the list entry is swapped so frame
        // updates reach the new instance.
        updateListeners -= captureHudManager
        captureHudManager.dispose()
        captureHudManager = CaptureHud(serviceLocator, context.applicationContext, this)
        updateListeners += captureHudManager
    }

    @Suppress("UNCHECKED_CAST")
    private val appStateStore: Store<AppState> by lazy {
        // Resolved on first use, which requires serviceLocator to be set; the cast to
        // Store<AppState> is unchecked.
        serviceLocator.services.get(Store::class.java) as Store<AppState>
    }

    /**
     * True only in ArMode with no scene objects or a ghost present; for example ArMode with
     * objects and no ghost gives false, and PreviewMode always gives false.
     */
    private val arModeState: Boolean
        get() = appStateStore.state.sessionState!!.run {
            (sceneObjects.isEmpty() || ghostObjectEntity != null) && displayState == DisplayState.ArMode
        }

    private fun handleGhostObjectChanged() {
        // Ghost changes can flip arModeState, so the flag is recomputed.
        appStateStore.dispatch(SetArMode(arModeState))
    }

}
