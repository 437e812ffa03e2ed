/*
 * Stages a preview of the selected object in front of the camera, and hands control back to the
 * scene when AR mode starts. Three store subscriptions drive it: display state, asset changes and
 * the selected object. Each path ends in placeAsset and then showObject. In preview, a pivot node
 * hung on the camera holds the model plus async-loaded ground planes, a fake shadow and a point
 * light. A peek touch listener and a per-frame update listener share pitch, yaw, velocity and
 * touch-time fields, giving drag rotation with inertia, idle auto-spin and pinch scaling. At the
 * end of init both handlers run once with the current state.
 */
package com.mellabex.arsdk.state

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.animation.OvershootInterpolator
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.Scene
import com.google.ar.sceneform.SceneView
import com.google.ar.sceneform.collision.Box
import com.google.ar.sceneform.collision.Sphere
import com.google.ar.sceneform.math.MathHelper
import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.rendering.Color
import com.google.ar.sceneform.rendering.Light
import com.google.ar.sceneform.rendering.Renderable
import com.google.ar.sceneform.rendering.Texture
import com.mellabex.arsdk.R
import com.mellabex.arsdk.ui.views.sceneview.ArExperienceSceneView
import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.max
import kotlin.math.tan

class ObjectPlacer(serviceLocator: ServiceLocator,
                   val sceneView: SceneView,
                   private val sessionManager: RenderableCacheController) {
    private val primitiveLoader: PlaneFactory by lazy { serviceLocator.get<PlaneFactory>() }
    private val materialLoader: MaterialLibrary by lazy { serviceLocator.get<MaterialLibrary>() }
    private val textureLoader: TextureLoader by lazy { serviceLocator.get<TextureLoader>() }
    val appStateStore: Store<AppState> by StoreProvider(serviceLocator)
    private val log: Logger by lazy { serviceLocator.get<Logger>() }

    /**
     * Updated on every peek touch; the update listener starts auto-spin once 5000 ms pass without
     * one.
     */
    private var lastTouchTime: Long = 0L
    /**
     * True while the shown object's supportedPlane is VERTICAL; it adds a 90° tilt in rotateObject
     * and extra sunlight tilts per frame.
     */
    private var vertical: Boolean = false
    private var touchX = 0f
    private var touchY = 0f
    /**
     * The last ACTION_MOVE deltas, reused by the update listener as inertial rotation per frame.
     */
    private var velocityX = 0f
    private var velocityY = 0f
    /**
     * Set only on ACTION_DOWN and cleared while a pinch runs, so fingers left after a pinch cannot
     * rotate until a fresh down.
     */
    private var touchActive = false

    private val touchListener = Scene.OnPeekTouchListener { hitTestResult, motionEvent ->
        if (hitTestResult == null || motionEvent == null) return@OnPeekTouchListener
        lastTouchTime = System.currentTimeMillis()

        // The scale detector sees every event first, so a pinch suppresses dragging instead of
        // also rotating.
        scaleDetector.onTouchEvent(motionEvent)
        if (scaleDetector.isInProgress) {
            touchActive = false
            return@OnPeekTouchListener
        }

        // A new touch zeroes the velocity and pauses the update listener's rotation, so any spin
        // stops under the finger.
        if (motionEvent.actionMasked == MotionEvent.ACTION_DOWN) {
            touchX = motionEvent.x
            touchY = motionEvent.y
            touchActive = true
            velocityX = 0f
            velocityY = 0f
            rotationEnabled = false
        } else if (touchActive) {
            // Delta is previous minus current: dragging 10 px right gives dx = -10, and
            // rotateObject then raises yaw by 3°.
            val dx = touchX - motionEvent.x
            val dy = touchY - motionEvent.y
            touchX = motionEvent.x
            touchY = motionEvent.y
            rotateObject(dx, dy)
            // Only move deltas become velocity; the up event's delta rotates once but leaves the
            // fling velocity from the last move.
            if (motionEvent.actionMasked == MotionEvent.ACTION_MOVE) {
                velocityX = dx
                velocityY = dy
            }
            // Releasing hands rotation back to the update listener, which decays the stored
            // velocity into a coasting spin.
            if (motionEvent.actionMasked == MotionEvent.ACTION_UP) {
                rotationEnabled = true
            }
        }
    }

    /**
     * Pivot that owns rotation and scale; in preview it is parented to the camera, so it stays
     * fixed in view while the model turns.
     */
    private val objectCenterNode = Node()
    private val scaleDetector = ScaleGestureDetector(sceneView.context, PinchScaleListener())
    /**
     * Pinch multiplier on baseScale, kept in 0.5..2 and reset to 1 for each newly shown object.
     */
    private var scale: Float = 1f
    val objectNode = Node()
    val backWallNode = Node()
    private val groundShadowNode = Node()
    private val groundUnlitNode = Node()
    /**
     * One animator reused by every showObject call, which clears its old listeners before each
     * start.
     */
    private val spawnAnimator = ValueAnimator.ofFloat(0f, 1f)
    private var baseScale: Float = 1f             // fit-scale * 0.7, set on showObject
    private var rotationEnabled = true
    private var pitch: Float = 30f // -45..45
    private var yaw: Float = 30f
    private val fakeShadowNode = Node()
    private val lightNode = Node()
    /**
     * Runs each frame while in preview mode, after the listener is added in
     * handleDisplayStateChanged.
     */
    private val updateListener = Scene.OnUpdateListener {
        // Scale is forced to 1 while the light's offset is resolved, then restored, and the saved
        // world position is reapplied. The light therefore sits at a fixed distance whatever the
        // pinch or spawn scale.
        val scale = objectCenterNode.localScale
        objectCenterNode.localScale = Vector3(1.0f, 1.0f, 1.0f)
        lightNode.localPosition = Vector3(0.1f, 0.5f, -1.0f)
        lightNode.localRotation = Quaternion.lookRotation(lightNode.localPosition, Vector3(0f,0f,0f))
        val worldPos = lightNode.worldPosition
        objectCenterNode.localScale = scale
        lightNode.worldPosition = worldPos
        // Sunlight follows the pivot's rotation turned -90° about X; vertical objects get a
        // further -70° about X and -30° about Y.
        sceneView.scene.sunlight?.let { sunlight ->
            sunlight.worldRotation = Quaternion.multiply(objectCenterNode.worldRotation,   Quaternion.axisAngle(Vector3(1.0f, 0.0f, 0.0f), -90f))
            if (vertical) {
                sunlight.worldRotation = Quaternion.multiply(sunlight.worldRotation,   Quaternion.axisAngle(Vector3(1.0f, 0.0f, 0.0f), -70f))
                sunlight.worldRotation = Quaternion.multiply(sunlight.worldRotation,   Quaternion.axisAngle(Vector3(0.0f, 1.0f, 0.0f), -30f))

            }
            sunlight.worldPosition = objectCenterNode.worldPosition
        }
        // if I am not interacting
        if (System.currentTimeMillis() - lastTouchTime > 5000) {
            rotationEnabled = true
            // This lerp toward 3 and the decay below run in the same frame: v becomes
            // 0.94*(0.96v+0.12). That settles near 1.156, a steady yaw of about 0.35° per frame.
            velocityX = MathHelper.lerp(velocityX, 3.0f, 0.04f)
            pitch = MathHelper.lerp(pitch, 30f, 0.02f)
        }

        // Velocities decay by 6% (yaw) and 20% (pitch) per frame, so vertical flings stop much
        // faster than horizontal ones.
        if (rotationEnabled) {
            velocityX = MathHelper.lerp(velocityX, 0f, 0.06f)
            velocityY = MathHelper.lerp(velocityY, 0f, 0.2f)
            rotateObject(velocityX, velocityY)
        }
    }

    private var subscriptions = appStateStore
            .subscribe(DisplayStateSelector, ::handleDisplayStateChanged)
    /**
     * subscribeChanges delivers the previous and new asset lists, which
     * handleObjectEntityAssetsChanged compares.
     */
    init {
        subscriptions = subscriptions
                .combinedWith(appStateStore.subscribeChanges(AssetsSelector, ::handleObjectEntityAssetsChanged))
                .combinedWith(appStateStore.subscribe(SelectedObjectSelector) { objectEntity ->
                    handleSelectedCarouselObjectEntityChanged(objectEntity)
                })

        objectNode.name = "Object Node"
        // Loading is asynchronous; on failure the error is logged and this plane is not built.
        materialLoader.loadMaterial(R.raw.invisible_shadow).exceptionally {
            log.error(it)
            return@exceptionally null
        }.thenApply {
            // A 10×10 plane that receives but never casts shadows, centred on the pivot as the
            // ground.
            val renderable = PlaneFactory.createPlane(10f, 10f, it!!).get()
            renderable.setShadowCaster(false)
            renderable.setShadowReceiver(true)
            // The material is assigned to every submesh so no part keeps the factory default.
            for (i in 0 until renderable.submeshCount) renderable.setMaterial(i, it)
            groundShadowNode.name = "Ground Plane Shadow"
            groundShadowNode.renderable = renderable
            groundShadowNode.setParent(objectCenterNode)
            groundShadowNode.localPosition = Vector3(0.0f, 0.0f, 0.0f)
        }
        materialLoader.loadMaterial(R.raw.unlit_color).exceptionally {
            log.error(it)
            return@exceptionally null
        }.thenApply {
            val renderable = PlaneFactory.createPlane(10f, 10f, it!!).get()
            renderable.setShadowCaster(false)
            renderable.setShadowReceiver(true)
            for (i in 0 until renderable.submeshCount) renderable.setMaterial(i, it)
            groundUnlitNode.name = "Ground Plane Unlit"
            groundUnlitNode.renderable = renderable
            groundUnlitNode.setParent(objectCenterNode)
            // The unlit ground sits 0.1 below the shadow plane, so the two never share a depth.
            groundUnlitNode.localPosition = Vector3(0.0f, -0.1f, 0.0f)

            // The 1000×1000 back wall has its collision shape removed, so hit tests pass through
            // it.
            val large = PlaneFactory.createPlane(1000f, 1000f, it).get()
            large.setShadowCaster(false)
            large.setShadowReceiver(false)
            for (i in 0 until large.submeshCount) large.setMaterial(i, it)
            large.setCollisionShape(null)
            backWallNode.name = "Back wall"
            backWallNode.renderable = large
            val camera = sceneView.scene.camera
            // It sits 0.1 inside the far clip plane and is turned upright by the 90° X rotation, a
            // backdrop filling the view once parented to the camera.
            backWallNode.localPosition = Vector3(0.0f, 0.0f, -camera.farClipPlane + 0.1f)
            backWallNode.localRotation = Quaternion.axisAngle(Vector3(1.0f,0.0f,0.0f), 90.0f)

        }
        val fake_shadow = R.raw.fakeshadow
        // The texture loads first and is bound to the material's "texture" parameter before the
        // plane is built; showObject later stretches this unit plane to the model's footprint.
        Texture.builder().setSource(textureLoader.context, fake_shadow).build().thenAccept { texture ->
            materialLoader.loadMaterial(R.raw.unlit_texture).exceptionally {
                log.error(it)
                return@exceptionally null
            }.thenApply { mat ->
                mat.setTexture("texture", texture)

                val renderable = PlaneFactory.createPlane(1f, 1f, mat!!).get()
                renderable.setShadowCaster(false)
                renderable.setShadowReceiver(false)
                for (i in 0 until renderable.submeshCount) renderable.setMaterial(i, mat)
                fakeShadowNode.name = "Fake Shadow"
                fakeShadowNode.renderable = renderable
                fakeShadowNode.setParent(objectCenterNode)
                fakeShadowNode.localPosition = Vector3(0.0f, 0.0f, 0.0f)
            }
        }

        // A white, non-shadowing point light on the pivot; showObject enables it only for vertical
        // objects.
        lightNode.setLight(Light.builder(Light.Type.POINT)
            .setColor(Color(1.0f, 1.0f, 1.0f))
            .setIntensity(2400f)
            .setFalloffRadius(200f)
            .setShadowCastingEnabled(false)
            .build())
        lightNode.name = "Light Node"
        lightNode.setParent(objectCenterNode)

        // Replays the current selection and display state so the placer does not wait for a
        // change. The selection call returns early unless preview mode is already active.
        handleSelectedCarouselObjectEntityChanged(appStateStore.state.sessionState!!.selectedCarouselObjectEntity)
        handleDisplayStateChanged(appStateStore.state.sessionState!!.displayState)
    }

    /**
     * Each unit of delta turns by 0.3°; pitch is clamped but yaw is not. The X pitch quaternion
     * multiplies the Y yaw on the right. Example: pitch 30 with dy = -100 gives 60, clamped to 45.
     */
    private fun rotateObject(dx: Float, dy: Float) {

        pitch -= dy * 0.3f
        pitch = MathHelper.clamp(pitch, -45f, 45f)
        yaw -= dx * 0.3f
        objectCenterNode.localRotation =
            Quaternion.multiply(
                Quaternion.axisAngle(Vector3(1f, 0f, 0f), pitch),
                Quaternion.axisAngle(Vector3(0f, 1f, 0f), yaw)
            )
        // Vertical objects get an extra 90° X rotation composed on the right, on top of pitch and
        // yaw.
        if (vertical) {
            objectCenterNode.localRotation = Quaternion.multiply(objectCenterNode.localRotation,
                   Quaternion.axisAngle(Vector3(1.0f, 0.0f, 0.0f), 90f))

        }


    }
    /**
     * Acts only in preview mode. If the asset is missing, has no renderable future or failed, a
     * retrieval is requested; otherwise placeAsset shows it or waits.
     */
    private fun handleSelectedCarouselObjectEntityChanged(objectEntity: ArObject?) {
        if (appStateStore.state.sessionState?.displayState != DisplayState.PreviewMode) return
        if (objectEntity == null) return
        val asset = appStateStore.state.sessionState!!.objectEntityAssets
                .firstOrNull { it.objectEntity.uid == objectEntity.uid }
        val shouldRequestRetrieval = asset?.modelRenderable?.isCompletedExceptionally ?: true

        if (shouldRequestRetrieval) {
            sessionManager.requestRetrieval(objectEntity)
        } else {
            placeAsset(objectEntity, asset!!)
        }
    }

    /**
     * Places again only when the selected entity's renderable future differs from before. An empty
     * previous list therefore forces placement.
     */
    private fun handleObjectEntityAssetsChanged(
        previousObjectEntityAssets: List<ObjectEntityAssets>,
        displayedObjectEntityAssets: List<ObjectEntityAssets>) {

        if (appStateStore.state.sessionState?.displayState != DisplayState.PreviewMode) return
        val state = appStateStore.state.sessionState!!
        val objectEntity = state.selectedCarouselObjectEntity ?: return
        val previousAsset = previousObjectEntityAssets.find { it.objectEntity.uid == objectEntity.uid }
        val displayedAsset = displayedObjectEntityAssets.find { it.objectEntity.uid == objectEntity.uid } ?: return
        if (previousAsset != null && previousAsset.modelRenderable == displayedAsset.modelRenderable) return
        placeAsset(objectEntity, displayedAsset)
    }

    /**
     * A null renderable future falls through to the else branch and shows nothing; get() there
     * does not block because the future is done.
     */
    private fun placeAsset(objectEntity: ArObject, asset: ObjectEntityAssets) {
        when {
            // Asset is still loading. Wait until it has finished to replace the renderable.
            asset.modelRenderable?.isDone == false -> return
            // Asset failed to load, ask for it again.
            asset.modelRenderable?.isCompletedExceptionally == true -> sessionManager.requestRetrieval(objectEntity)
            // Asset has loaded, display it!
            else -> asset.modelRenderable?.get()?.let { model ->
                showObject(model, objectEntity)
            }
        }
    }

    /**
     * Display states other than ArMode and PreviewMode are ignored.
     */
    private fun handleDisplayStateChanged(displayState: DisplayState?) {
        if (displayState == null) return

        // Entering AR removes both scene listeners and detaches the pivot and back wall from the
        // camera. On an ArExperienceSceneView it re-enables light estimation and plane rendering.
        if(displayState == DisplayState.ArMode){
            sceneView.scene.removeOnUpdateListener(updateListener)
            sceneView.scene.removeOnPeekTouchListener(touchListener)
            objectCenterNode.setParent(null)
            backWallNode.setParent(null)
            when (sceneView) {
                is ArExperienceSceneView -> {
                    sceneView.setLightEstimationEnabled(true)
                    val tracker = sceneView.planeRenderer
                    tracker.isEnabled = true
                }
            }
        } else if (displayState == DisplayState.PreviewMode) {
            // The empty previous list forces placement of the current selection, if its asset is
            // ready.
            handleObjectEntityAssetsChanged(emptyList(), appStateStore.state.sessionState!!.objectEntityAssets)
            when (sceneView) {
                is ArExperienceSceneView -> {
                    sceneView.setLightEstimationEnabled(false)
                    val tracker = sceneView.planeRenderer
                    tracker.isEnabled = false
                }
            }
            // Parenting to the camera keeps the pivot and backdrop fixed relative to the view.
            val camera = sceneView.scene.camera
            backWallNode.setParent(camera)
            backWallNode.name = "Back wall"
            objectCenterNode.setParent(camera)
            objectCenterNode.name = "Object Center Node"
            sceneView.scene.addOnUpdateListener(updateListener)
            sceneView.scene.addOnPeekTouchListener(touchListener)

            // Get the last known entity selected in the last mode, else fall back to the current mode's objects
            val currentEntity: ArObject? = appStateStore.state.sessionState?.selectedCarouselObjectEntity ?:
                appStateStore.state.sessionState?.mostRecentSelectedSceneObjectEntity ?:
                appStateStore.state.sessionState?.currentModeObjects?.lastOrNull()

            // The chosen entity is re-dispatched as the selection, falling back from carousel to
            // scene selection to the mode's last object.
            currentEntity?.let { appStateStore.dispatch(SelectObjectAction(it)) }
        }
    }

    /**
     * Public entry that mounts a loaded renderable, resets rotation and pinch state, and plays a
     * 300 ms overshooting spawn from zero to baseScale.
     */
    fun showObject(renderable: Renderable, objectEntity: ArObject) {
        val prevVertical = vertical
        vertical = (objectEntity.supportedPlane == PlaneOrientation.VERTICAL)
        // 0.5 in front of the camera; vertical objects sit 0.02 up and others 0.07 down.
        objectCenterNode.localPosition = Vector3(0f, if (vertical) 0.02f else -0.07f, -0.5f)

        val shape = renderable.collisionShape
        // The fake shadow spans twice the collision box's width and depth; with a non-box shape it
        // keeps its previous scale.
        if (shape is Box) {
            fakeShadowNode.localScale =
                Vector3(shape.size.x * 2.0f, 1.0f, shape.size.z * 2f)
        }
        fakeShadowNode.isEnabled = vertical
        lightNode.isEnabled = vertical
        // Angles reset only when orientation flips, so switching between two floor objects keeps
        // the current view.
        if (prevVertical != vertical) {
            pitch = 30f
            yaw = 30f
        }
        // Applies the new orientation at once, including the vertical tilt, before the renderable
        // appears.
        rotateObject(0f, 0f)
        objectNode.renderable = renderable
        objectNode.setParent(objectCenterNode)
        baseScale = computeFitScale(renderable, sceneView) * 0.7f
        scale = 1f

        // Cancelling fires the old cancel listener, which snaps to the new baseScale already set
        // above. Listeners are then cleared so they don't pile up.
        spawnAnimator.cancel()
        spawnAnimator.removeAllListeners()
        spawnAnimator.removeAllUpdateListeners()
        spawnAnimator.interpolator = OvershootInterpolator(1f)
        spawnAnimator.duration = 300L
        // With the overshoot interpolator the animated fraction briefly exceeds 1, so the model
        // pops slightly past baseScale.
        spawnAnimator.addUpdateListener { animation ->
            objectCenterNode.localScale = Vector3.lerp(
                Vector3.zero(),
                Vector3(baseScale, baseScale, baseScale),
                animation.animatedFraction
            )
        }
        spawnAnimator.addListener(object : AnimatorListenerAdapter() {
            // An interrupted spawn snaps to full size instead of staying partly scaled.
            override fun onAnimationCancel(animation: Animator) {
                objectCenterNode.localScale = Vector3(baseScale, baseScale, baseScale)
            }
        })
        spawnAnimator.start()
    }

    /**
     * Scale factors accumulate over the gesture: baseScale 0.2 with scale 1.5 gives a node scale
     * of 0.3.
     */
    inner class PinchScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            scale *= detector.scaleFactor
            scale = MathHelper.clamp(scale, 0.5f, 2.0f)
            objectCenterNode.localScale = Vector3(baseScale * scale, baseScale * scale, baseScale * scale)
            return true
        }
    }

    companion object {
        // Scale that fits the largest extent of the renderable's collision shape to the camera's field of view.
        private fun computeFitScale(renderable: Renderable, view: SceneView): Float {
            // Box extents are half-sizes; a sphere uses its radius on all axes, and any other
            // shape counts as a unit extent.
            val extents = (renderable.collisionShape as? Box)?.extents
                ?: (renderable.collisionShape as? Sphere)?.let { Vector3(it.radius, it.radius, it.radius) }
                ?: Vector3(1f, 1f, 1f)
            val longest = max(extents.x, max(extents.y, extents.z))
            // Element 5 of the perspective matrix is the cotangent of half the vertical FOV, so
            // this recovers the full vertical angle.
            val vFov = 2f * atan(1f / view.scene.camera.projectionMatrix.data[5])
            // The angle is scaled by width/height to approximate the horizontal FOV; the tangent
            // of half of it times 0.5 is the half-width at the pivot's 0.5 depth. Example: 60° at
            // 1080×1920 gives about 0.152; with a longest extent of 0.5 that is 0.303, or 0.212
            // after showObject's 0.7.
            val planeHeight = tan(vFov * view.width / view.height * 0.5f) * 0.5f
            return abs(planeHeight.toDouble()).toFloat() / longest
        }
    }
}
