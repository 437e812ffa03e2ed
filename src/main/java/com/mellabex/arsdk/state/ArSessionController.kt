/*
 * Turns app-state changes and dispatched actions into analytics events for an AR session. The
 * constructor installs an event logger if none is set and stores user defaults for later
 * permission checks. It then registers selector subscriptions and per-action side effects on the
 * shared store, folding every returned handle into subscriptions. Selector handlers log when an
 * experience starts or shuts down, when plane or face tracking is gained, when scene objects
 * appear or vanish, and when a carousel item is selected. Paired begin and end actions drive three
 * gesture flags, so overlapping gestures are reported as one transform with merged parameters.
 */
package com.mellabex.arsdk.state

import android.Manifest
import androidx.appcompat.app.AppCompatActivity
import com.mellabex.arsdk.api.metrics.ARMetricsAdapter
import com.mellabex.arsdk.analytics.AnalyticsEvent
import com.mellabex.arsdk.analytics.AnalyticsManager

internal class ArSessionController(private val activity: AppCompatActivity, private val serviceLocator: ServiceLocator) {

    private val logger = serviceLocator.services.get(Logger::class.java) as Logger

    /**
     * Each of isMoving, isScaling and isRotating is true between its begin action and its end
     * action; isTransforming is true from the first begin until all three are false again.
     */
    private var isMoving = false
    private var isScaling = false
    private var isRotating = false
    private var isTransforming = false
    /**
     * Collects the end parameters of every gesture within one transform. It is replaced by a fresh
     * map at each transform begin rather than cleared, so the map already handed to an earlier end
     * event is left intact.
     */
    private var transformParams = mutableMapOf<String, Any>()

    /**
     * Delegated through StoreLocator, so each read fetches the store from the service locator
     * again.
     */
    private val appStateStore: Store<AppState> by StoreLocator(serviceLocator)

    /**
     * Assigned only in init; each registration's handle is merged in with combinedWith, so the
     * field ends up holding the combination of all of them.
     */
    private var subscriptions: Subscription

    init {
        // Analytics handling
        if (AnalyticsManager.getEventLogger() == null) {
            // A logger already installed is kept; only when none exists is one built by
            // reflection. Any Throwable from loading, instantiating or casting is reported as a
            // warning, and construction continues without a logger.
            try {
                AnalyticsManager.setEventLogger(OAMetricsAdapterKt.getOAMetricsAdapterClass().newInstance() as ARMetricsAdapter)
            } catch (error: Throwable) {
                logger.warn("Failed to load OAMetricsAdapter (${error.message})")
            }
        }
        // Must run before the permission side effects below, which read these defaults through
        // RotationUtils.getUserDefaults.
        RotationUtils.setUserDefaults(UserDefaultsManager(activity))

        // State side effects handling
        subscriptions = appStateStore.subscribe(ExperienceStateSelector, {
            handleExperienceStateChanged(it)
        })

        // subscribeChanges hands the handler both the previous and the new selected value, which
        // the transition checks need.
        subscriptions = subscriptions.combinedWith(appStateStore.subscribeChanges(SceneNodeSelector) { previousState, newState ->
            handleTrackingStateChanged(previousState, newState)
        })

        subscriptions = subscriptions.combinedWith(appStateStore.subscribeChanges(SceneObjectsSelector) { previousList, newList ->
            handleSceneObjectsChanged(previousList, newList)
        })

        subscriptions = subscriptions.combinedWith(appStateStore.subscribe(CarouselSelectionSelector, {
            handleSelectedCarouselObjectEntityChanged(it)
        }))

        // Permission events are only logged when the permission differs from the last stored value
        subscriptions = subscriptions.combinedWith(appStateStore.addSideEffect({ _, action: Describable ->
            Assertions.Companion.check(action is SetEnabledReducer, "[ARSDK] Assertion failed")
            action as SetEnabledReducer // smart cast
            // checkSelfPermission returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), and
            // the stored default is -1. A first check that finds the camera denied therefore
            // matches, logging and storing nothing, while a grant (0 against -1) logs once and
            // stores 0.
            val currentPermission = activity.checkSelfPermission(Manifest.permission.CAMERA)
            val previousPermission = RotationUtils.getUserDefaults().preferences.getInt(PREVIOUS_CAMERA_PERMISSION, -1)
            if (currentPermission != previousPermission) {
                // Which event is logged follows action.enabled, not the permission value just
                // read.
                if (action.enabled) AnalyticsManager.logEvent(AnalyticsEvent.camGranted)
                else AnalyticsManager.logEvent(AnalyticsEvent.camRejected)
                // apply() writes to disk asynchronously, but the in-memory preferences already
                // hold the new value for the next check.
                RotationUtils.getUserDefaults().preferences.edit().putInt(PREVIOUS_CAMERA_PERMISSION, currentPermission).apply()
            }
        }, SetEnabledReducer::class))

        subscriptions = subscriptions.combinedWith(appStateStore.addSideEffect({ _, action: Describable ->
            Assertions.Companion.check(action is SetRecordingReducer, "[ARSDK] Assertion failed")
            action as SetRecordingReducer // smart cast
            val currentPermission = activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
            val previousPermission = RotationUtils.getUserDefaults().preferences.getInt(PREVIOUS_AUDIO_PERMISSION, -1)
            // Same scheme as the camera check, keyed separately under PREVIOUS_AUDIO_PERMISSION
            // and choosing the event by action.recording.
            if (currentPermission != previousPermission) {
                if (action.recording) AnalyticsManager.logEvent(AnalyticsEvent.micGranted)
                else AnalyticsManager.logEvent(AnalyticsEvent.micRejected)
                RotationUtils.getUserDefaults().preferences.edit().putInt(PREVIOUS_AUDIO_PERMISSION, currentPermission).apply()
            }
        }, SetRecordingReducer::class))

        subscriptions = subscriptions.combinedWith(appStateStore.addSideEffect({ _, action: Describable ->
            Assertions.Companion.check(action is NodeSelected, "[ARSDK] Assertion failed")
            action as NodeSelected // smart cast
            // Begin handlers raise their flag and log the gesture begin. beginTransform opens a
            // transform only if none is open, so a gesture starting mid-transform joins the open
            // one.
            isMoving = true
            AnalyticsManager.logEvent(AnalyticsEvent.arObjectMoveBegin, action.objectNode.objectEntity.uid)
            beginTransform(action.objectNode.objectEntity.uid)
        }, NodeSelected::class))

        subscriptions = subscriptions.combinedWith(appStateStore.addSideEffect({ _, action: Describable ->
            Assertions.Companion.check(action is TranslateNode, "[ARSDK] Assertion failed")
            action as TranslateNode // smart cast
            val delta = action.deltaTranslation
            val translateParams = mapOf(Pair("obj_trans_x", delta.x), Pair("obj_trans_y", delta.y))
            AnalyticsManager.logEvent(AnalyticsEvent.arObjectMoveEnd, action.objectNode.objectEntity.uid, translateParams)
            // End handlers merge their parameters before clearing their flag and calling
            // endTransform. The merge must come first, or the transform end event would miss this
            // gesture's values.
            transformParams.putAll(translateParams)
            isMoving = false
            endTransform(action.objectNode.objectEntity.uid)
        }, TranslateNode::class))

        subscriptions = subscriptions.combinedWith(appStateStore.addSideEffect({ _, action: Describable ->
            Assertions.Companion.check(action is ObjectNodeAdded, "[ARSDK] Assertion failed")
            action as ObjectNodeAdded // smart cast
            isScaling = true
            AnalyticsManager.logEvent(AnalyticsEvent.arObjectScaleBegin, action.objectNode.objectEntity.uid)
            beginTransform(action.objectNode.objectEntity.uid)
        }, ObjectNodeAdded::class))

        subscriptions = subscriptions.combinedWith(appStateStore.addSideEffect({ _, action: Describable ->
            Assertions.Companion.check(action is ObjectNodeRemoved, "[ARSDK] Assertion failed")
            action as ObjectNodeRemoved // smart cast
            // Scale end reports worldScale as it stands when this action arrives, as three
            // separate axis keys.
            val currentScale = action.objectNode.worldScale
            val scaleParams = mapOf(Pair("obj_scale_x", currentScale.x), Pair("obj_scale_y", currentScale.y), Pair("obj_scale_z", currentScale.z))
            AnalyticsManager.logEvent(AnalyticsEvent.arObjectScaleEnd, action.objectNode.objectEntity.uid, scaleParams)
            transformParams.putAll(scaleParams)
            isScaling = false
            endTransform(action.objectNode.objectEntity.uid)
        }, ObjectNodeRemoved::class))

        subscriptions = subscriptions.combinedWith(appStateStore.addSideEffect({ _, action: Describable ->
            Assertions.Companion.check(action is ObjectNodeDeselected, "[ARSDK] Assertion failed")
            action as ObjectNodeDeselected // smart cast
            isRotating = true
            AnalyticsManager.logEvent(AnalyticsEvent.arObjectRotateBegin, action.objectNode.objectEntity.uid)
            beginTransform(action.objectNode.objectEntity.uid)
        }, ObjectNodeDeselected::class))

        subscriptions = subscriptions.combinedWith(appStateStore.addSideEffect({ _, action: Describable ->
            Assertions.Companion.check(action is ObjectNodeSelected, "[ARSDK] Assertion failed")
            action as ObjectNodeSelected // smart cast
            // Only the y Euler angle is reported, converted from worldRotation by
            // RotationUtils.toEulerAngles.
            val currentAngles = RotationUtils.toEulerAngles(action.objectNode.worldRotation)
            val rotateParams = mapOf(Pair("obj_rot_y", currentAngles.y))
            AnalyticsManager.logEvent(AnalyticsEvent.arObjectRotateEnd, action.objectNode.objectEntity.uid, rotateParams)
            transformParams.putAll(rotateParams)
            isRotating = false
            endTransform(action.objectNode.objectEntity.uid)
        }, ObjectNodeSelected::class))

        // The remaining analytics live in separate reducer objects, each registered for one action
        // class with its own fresh instance.
        subscriptions = subscriptions.combinedWith(appStateStore.addSideEffect(CtaRequestedReducer(), OpenLinkAction::class))
        subscriptions = subscriptions.combinedWith(appStateStore.addSideEffect(ScreenCaptureReducer(), PhotoCaptureState.TakePhotoSucceed::class))
        subscriptions = subscriptions.combinedWith(appStateStore.addSideEffect(VideoCaptureReducer(), RecordingAction::class))
        subscriptions = subscriptions.combinedWith(appStateStore.addSideEffect(ActionTriggeredReducer(), ObjectAction::class))
        subscriptions = subscriptions.combinedWith(appStateStore.addSideEffect(AudioPlaybackBeginReducer(), ActionOnObject::class))
        subscriptions = subscriptions.combinedWith(appStateStore.addSideEffect(AudioPlaybackCanceledReducer(), ActionOnObjectWithIndex::class))
        subscriptions = subscriptions.combinedWith(appStateStore.addSideEffect(AudioPlaybackCompleteReducer(), ActionOnObjectAlt::class))

        // Passes the current experience state through the same handler, so an Initializing or
        // ShutdownCompleted state already present at construction is logged here as well.
        handleExperienceStateChanged(appStateStore.state.experienceState)
    }

    /**
     * Logs arTriggered on Initializing and arCompleted on ShutdownCompleted; every other state
     * logs nothing. The experience id comes from a locally delegated store read on each call, and
     * it is null when there is no session or no current experience.
     */
    private fun handleExperienceStateChanged(experienceState: ExperienceState) {
        val appStateStore: Store<AppState> by StoreLocatorDelegate(serviceLocator)
        val experienceId = appStateStore.state.sessionState?.currentExperience?.uid
        if (experienceState == ExperienceState.Initializing) {
            AnalyticsManager.logEvent(AnalyticsEvent.arTriggered, experienceId)
        } else if (experienceState == ExperienceState.ShutdownCompleted) {
            AnalyticsManager.logEvent(AnalyticsEvent.arCompleted, experienceId)
        }
    }

    /**
     * The guard makes nested begins no-ops: only the first gesture of an overlapping group resets
     * the parameters and logs the transform begin.
     */
    private fun beginTransform(uid: String?) {
        if (!isTransforming) {
            transformParams = mutableMapOf()
            AnalyticsManager.logEvent(AnalyticsEvent.arObjectTransformBegin, uid)
            isTransforming = true
        }
    }

    private fun endTransform(uid: String?) {
        // Example: a move begins (transform begin, params reset), then a rotate begins (no new
        // transform). The move ends, adding obj_trans_x and obj_trans_y, but isRotating blocks the
        // end. The rotate ends, adds obj_rot_y and logs one transform end with all three keys.
        if (!isMoving && !isScaling && !isRotating) {
            AnalyticsManager.logEvent(AnalyticsEvent.arObjectTransformEnd, uid, transformParams)
            isTransforming = false
        }
    }

    companion object {
        private const val PREVIOUS_CAMERA_PERMISSION = "PREVIOUS_CAMERA_PERMISSION"
        private const val PREVIOUS_AUDIO_PERMISSION = "PREVIOUS_AUDIO_PERMISSION"

        /**
         * Logs only on a transition into Tracking, so a status that stays Tracking or leaves it
         * logs nothing. Plane and face are checked independently, so one update can log both
         * events.
         */
        private fun handleTrackingStateChanged(previousState: TrackState, newState: TrackState) {
            if (previousState.planeTrackingState != TrackingStatus.Tracking && newState.planeTrackingState == TrackingStatus.Tracking) {
                AnalyticsManager.logEvent(AnalyticsEvent.arPlaneFound)
            }
            if (previousState.faceTrackingState != FaceTrackingState.Tracking && newState.faceTrackingState == FaceTrackingState.Tracking) {
                AnalyticsManager.logEvent(AnalyticsEvent.arFaceFound)
            }
        }

        /**
         * Diffs by equality using contains, so an element that only changes position logs nothing,
         * and each check scans the other list. Example: previous [a, b] and new [b, c] log
         * arObjectRemoved for a and arObjectPlaced for c.
         */
        private fun handleSceneObjectsChanged(previousList: List<BillboardNode>, newList: List<BillboardNode>) {
            previousList.filterNot { newList.contains(it) }.forEach {
                AnalyticsManager.logEvent(AnalyticsEvent.arObjectRemoved, it.objectEntity.uid)
            }
            newList.filterNot { previousList.contains(it) }.forEach {
                AnalyticsManager.logEvent(AnalyticsEvent.arObjectPlaced, it.objectEntity.uid)
            }
        }

        /**
         * A null selection is ignored, so only non-null selections produce an event.
         */
        private fun handleSelectedCarouselObjectEntityChanged(objectEntity: ArObject?) {
            if (objectEntity != null) {
                AnalyticsManager.logEvent(AnalyticsEvent.arCarouselSelected, objectEntity.uid)
            }
        }
    }
}
