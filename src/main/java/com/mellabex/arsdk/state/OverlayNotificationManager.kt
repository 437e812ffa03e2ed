/*
 * Drives the overlay notifications of an AR session from the shared app state store. Construction
 * subscribes handlers to slices of the state, then registers one NotificationView per
 * NotificationType in the notifications container, then replays the current state so the first
 * notifications match it. Each handler maps a state value to a show or hide of a type. Showing
 * pushes the view onto a priority-ordered stack in the shared NotificationQueue. Hiding asks the
 * queue to dismiss it. Display and onboarding state switch container visibility and queue.enabled,
 * and dispose must be called to dismiss everything and cancel all subscriptions.
 */
package com.mellabex.arsdk.state

import android.graphics.Rect
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.mellabex.arsdk.R
import com.mellabex.arsdk.ui.views.FindPlaneTipView
import java.util.Stack
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Requires the store to hold a non-null sessionState when constructed, since init dereferences it
 * with !! throughout.
 */
internal class OverlayNotificationManager(serviceLocator: ServiceLocator, private val rootView: ViewGroup) {

    /**
     * getValue runs on every read of appStateStore, so each access looks the store up again in the
     * service locator.
     */
    private val storeDelegate = StoreDelegate(serviceLocator)
    private val appStateStore: Store<AppState> by storeDelegate

    /**
     * Shared by every registered view, which receives it in show, and by show/hide below.
     */
    private val queue = NotificationQueue()

    /**
     * Filled only by addNotification; a type with no entry, such as FindAFaceNotification outside
     * FRONT_FACE mode, makes show and hide silent no-ops through ?.let.
     */
    private val notifications = HashMap<NotificationType, NotificationView>()

    /**
     * Lower numbers sort earlier in a stack; showNotification asserts that every shown type has an
     * entry here.
     */
    private val priorities = hashMapOf(
        NotificationType.IncreaseVolumeNotification to 1,
        NotificationType.FindAFaceNotification to 2,
        NotificationType.TapToPlaceNotification to 2,
        NotificationType.SupportedPlaneVerticalNotificationView to 3,
        NotificationType.SupportedPlaneHorizontalNotificationView to 3,
        NotificationType.PlaneTipNotificationView to 4,
        NotificationType.LowLightNotificationView to 5,
        NotificationType.ObjectLimitReachedNotification to 1
    )

    /**
     * Grown with combinedWith so that the single cancel in dispose ends every subscription and the
     * side effect.
     */
    private var subscriptions: Subscription

    init {
        // Read once: later mode changes neither add the face subscription nor swap the face and
        // plane-tip views.
        val currentMode = appStateStore.state.sessionState!!.currentMode

        subscriptions = appStateStore.subscribe({ it.sessionState!!.trackingState.lightLevelsState }) {
            handleLightLevelsStateChanged(it)
        }

        subscriptions = subscriptions.combinedWith(
            appStateStore.subscribe({ it.sessionState!!.trackingState.planeTrackingState }) {
                handlePlaneTrackingStateChanged(it)
            }
        )

        subscriptions = subscriptions.combinedWith(
            appStateStore.subscribe({ it.sessionState!!.trackingState.placementState }) {
                handlePlacementStateChanged(it)
            }
        )

        // A signal handler takes no value; updateNotificationsVisibility rereads displayState and
        // onboardingState itself.
        subscriptions = subscriptions.combinedWith(
            appStateStore.subscribeSignal({ it.sessionState!!.displayState }) {
                updateNotificationsVisibility()
            }
        )

        subscriptions = subscriptions.combinedWith(
            appStateStore.subscribe({ it.deviceState.volume }) { handleVolumeChanged(it) }
        )

        subscriptions = subscriptions.combinedWith(
            appStateStore.subscribeSignal({ it.sessionState!!.onboardingState }) {
                updateNotificationsVisibility()
            }
        )

        // Old and new lists are both passed so the handler can work out which objects were just
        // added.
        subscriptions = subscriptions.combinedWith(
            appStateStore.subscribeChanges({ it.sessionState!!.sceneObjects }) { oldValue, newValue ->
                handleSceneObjectsChanged(oldValue, newValue)
            }
        )

        subscriptions = subscriptions.combinedWith(
            appStateStore.subscribe({ it.sessionState!!.currentExperience }) {
                handleCurrentExperienceChanged(it)
            }
        )
        // Face tracking is observed only in FRONT_FACE mode, matching the only mode that registers
        // FindAFaceNotification.
        if (currentMode == ExperienceMode.FRONT_FACE) {
            subscriptions = subscriptions.combinedWith(
                appStateStore.subscribe({ it.sessionState!!.trackingState.faceTrackingState }) {
                    handleFaceTrackingStateChanged(it)
                }
            )
        }

        // Runs for ActionOnObject actions only, asserted in the body; with volume below 0.33 it
        // requests the volume hint on each such action.
        subscriptions = subscriptions.combinedWith(
            appStateStore.addSideEffect({ store, action ->
                Assertions.Companion.check(action is ActionOnObject, "[ARSDK] Assertion failed")
                if (appStateStore.state.deviceState.volume < 0.33f) {
                    showNotification(NotificationType.IncreaseVolumeNotification)
                }
            }, ActionOnObject::class)
        )

        subscriptions = subscriptions.combinedWith(
            appStateStore.subscribe({ it.sessionState!!.objectAllowedToGoToScene }) {
                handleObjectAllowedToGoToScened(it)
            }
        )

        subscriptions = subscriptions.combinedWith(
            appStateStore.subscribe({ it.sessionState!!.selectedCarouselObjectEntity }) {
                handleSelectedCarouselObjectEntity(it)
            }
        )

        subscriptions = subscriptions.combinedWith(
            appStateStore.subscribe({ it.sessionState!!.cutoutSafeInset }) {
                handleDisplayCutoutChanged(it)
            }
        )

        // All views are registered after the subscriptions; display order comes from priorities,
        // not from this order.
        addNotification(
            NotificationType.IncreaseVolumeNotification,
            VolumeNotification(AnchorPosition.ABOVE, AnchorId.BOTTOM_CONTAINER)
        )

        addNotification(
            NotificationType.TapToPlaceNotification,
            TextNotification(
                R.string.oath__tap_anywhere_to_place,
                AnchorPosition.ABOVE,
                AnchorId.BOTTOM_CONTAINER,
                R.drawable.notification_transparent_background_drawable,
                false
            )
        )

        addNotification(
            NotificationType.LowLightNotificationView,
            TextNotification(
                R.string.oath__low_light_suggestion,
                AnchorPosition.ABOVE,
                AnchorId.BOTTOM_CONTAINER,
                R.drawable.notification_transparent_background_drawable,
                false
            )
        )

        addNotification(
            NotificationType.SupportedPlaneVerticalNotificationView,
            TextNotification(
                R.string.oath__only_vertical_surface,
                AnchorPosition.ABOVE,
                AnchorId.BOTTOM_CONTAINER,
                R.drawable.notification_transparent_background_drawable,
                false
            )
        )

        addNotification(
            NotificationType.SupportedPlaneHorizontalNotificationView,
            TextNotification(
                R.string.oath__only_horizontal_surface,
                AnchorPosition.ABOVE,
                AnchorId.BOTTOM_CONTAINER,
                R.drawable.notification_transparent_background_drawable,
                false
            )
        )

        addNotification(
            NotificationType.ObjectLimitReachedNotification,
            ObjectLimitNotification(AnchorPosition.ABOVE, AnchorId.BOTTOM_CONTAINER)
        )

        if (currentMode == ExperienceMode.FRONT_FACE) {
            addNotification(
                NotificationType.FindAFaceNotification,
                TextNotification(
                    R.string.oath__find_face,
                    AnchorPosition.ABOVE,
                    AnchorId.BOTTOM_CONTAINER,
                    R.drawable.notification_transparent_background_drawable,
                    false
                )
            )
        }

        if (currentMode != ExperienceMode.FRONT_FACE) {
            addNotification(
                NotificationType.PlaneTipNotificationView,
                TextNotification(
                    R.string.oath__scan_surface,
                    AnchorPosition.UNDER,
                    AnchorId.BELOW_FIND_PLANE_TIP_VIEW,
                    R.drawable.notification_transparent_background_drawable,
                    false
                ).apply {
                    // The key is rebuilt from ABOVE and BOTTOM_CONTAINER, not from this view's own
                    // UNDER and BELOW_FIND_PLANE_TIP_VIEW anchor.
                    key = "${AnchorPosition.ABOVE}:${AnchorId.BOTTOM_CONTAINER}"
                    // The !! makes construction throw if rootView has no find_plane_tip_view.
                    addShowable(rootView.findViewById<FindPlaneTipView>(R.id.find_plane_tip_view)!!)
                }
            )
        }

        // Visibility and queue.enabled are set before the replay below, so the replayed shows meet
        // the right enabled state.
        updateNotificationsVisibility()

        // Current values are replayed by hand once every view exists in the map; volume and
        // objectAllowedToGoToScene are not replayed here.
        handlePlaneTrackingStateChanged(appStateStore.state.sessionState!!.trackingState.planeTrackingState)
        if (currentMode == ExperienceMode.FRONT_FACE) {
            handleFaceTrackingStateChanged(appStateStore.state.sessionState!!.trackingState.faceTrackingState)
        }

        handleLightLevelsStateChanged(appStateStore.state.sessionState!!.trackingState.lightLevelsState)
        handlePlacementStateChanged(appStateStore.state.sessionState!!.trackingState.placementState)
        handleCurrentExperienceChanged(appStateStore.state.sessionState!!.currentExperience)
    }

    /**
     * Attaches the view to notifications_container with the shared queue; a repeated type would
     * replace the map entry but leave the earlier view attached.
     */
    private fun addNotification(type: NotificationType, view: NotificationView) {
        val container = rootView.findViewById<FrameLayout>(R.id.notifications_container)
        view.show(rootView, container, queue)
        notifications[type] = view
    }

    /**
     * Example: a stack holding (A,1),(B,3) and a type of priority 2 gives indexOfFirst 1, so the
     * result is (A,1),(C,2),(B,3). Stacks are keyed by view.title, so views sharing a title
     * compete in one stack.
     */
    private fun showNotification(type: NotificationType) =
        notifications[type]?.let { view ->
            val storedPriority = priorities[type]
            Assertions.Companion.check(storedPriority != null, "No priority set for notification.")
            val priority = storedPriority!!
            val stack = queue.notificationStacks.getOrPut(view.title) { Stack() }
            // Already queued: nothing to do
            if (stack.find { (v, _) -> v == view } != null) {
                return@let
            }
            // Keep the stack ordered by ascending priority
            val index = stack.indexOfFirst { (_, p) -> priority < p }
            // With no larger priority found, index is -1 and the view goes to the end, so equal
            // priorities keep arrival order.
            stack.add(if (index == -1) stack.size else index, view to priority)
            queue.scheduleUpdate()
        }

    /**
     * Only the queue is told; the stack entry and visibility are the queue's concern.
     */
    private fun hideNotification(type: NotificationType) =
        notifications[type]?.let { view ->
            queue.dismiss(view)
        }

    /**
     * Undefined is treated like Tracking, so the face hint shows only on an explicit NotTracking.
     */
    private fun handleFaceTrackingStateChanged(trackingState: FaceTrackingState) {
        when (trackingState) {
            FaceTrackingState.NotTracking -> showNotification(NotificationType.FindAFaceNotification)
            FaceTrackingState.Tracking, FaceTrackingState.Undefined -> hideNotification(NotificationType.FindAFaceNotification)
        }
    }

    private fun handleObjectAllowedToGoToScened(allowed: Boolean) =
        if (!allowed) showNotification(NotificationType.ObjectLimitReachedNotification) else hideNotification(NotificationType.ObjectLimitReachedNotification)

    private fun handleLightLevelsStateChanged(lightLevel: LightLevel) {
        when (lightLevel) {
            LightLevel.LowLight -> showNotification(NotificationType.LowLightNotificationView)
            LightLevel.AcceptableLight, LightLevel.Undefined -> hideNotification(NotificationType.LowLightNotificationView)
        }
    }

    /**
     * Undefined hides the scan tip, as Tracking does; only NotTracking shows it.
     */
    private fun handlePlaneTrackingStateChanged(trackingStatus: TrackingStatus) {
        when (trackingStatus) {
            TrackingStatus.Undefined, TrackingStatus.Tracking -> hideNotification(NotificationType.PlaneTipNotificationView)
            TrackingStatus.NotTracking -> showNotification(NotificationType.PlaneTipNotificationView)
        }
    }

    /**
     * Each hint shows only its own type and leaves the other two queued; only Undefined hides all
     * three.
     */
    private fun handlePlacementStateChanged(placementHint: PlacementHint) {
        when (placementHint) {
            PlacementHint.Undefined -> {
                hideNotification(NotificationType.SupportedPlaneHorizontalNotificationView)
                hideNotification(NotificationType.SupportedPlaneVerticalNotificationView)
                hideNotification(NotificationType.TapToPlaceNotification)
            }
            PlacementHint.TapToPlace -> showNotification(NotificationType.TapToPlaceNotification)
            PlacementHint.HorizontalHint -> showNotification(NotificationType.SupportedPlaneHorizontalNotificationView)
            PlacementHint.VerticalHint -> showNotification(NotificationType.SupportedPlaneVerticalNotificationView)
        }
    }

    /**
     * Returns at once when sessionState is null.
     */
    private fun updateNotificationsVisibility() {
        val sessionState = appStateStore.state.sessionState
        // In ArMode the global container stays visible and the local container plus queue follow
        // onboarding completion. Other modes hide the local container and disable the queue. They
        // use INVISIBLE rather than GONE for the global container, so it keeps its layout space.
        when (sessionState?.displayState ?: return) {
            DisplayState.ArMode -> {
                rootView.findViewById<FrameLayout>(R.id.global_notifications_container)!!.visibility = View.VISIBLE
                // The !! throws if onboardingState is null while in ArMode.
                if (sessionState?.onboardingState?.completed!!) {
                    rootView.findViewById<FrameLayout>(R.id.notifications_container)!!.visibility = View.VISIBLE
                    queue.enabled = true
                } else {
                    rootView.findViewById<FrameLayout>(R.id.notifications_container)!!.visibility = View.GONE
                    queue.enabled = false
                }
            }
            DisplayState.PreviewMode, DisplayState.CaptureMode, DisplayState.ShareMode -> {
                rootView.findViewById<FrameLayout>(R.id.notifications_container)!!.visibility = View.GONE
                rootView.findViewById<FrameLayout>(R.id.global_notifications_container)!!.visibility = View.INVISIBLE
                queue.enabled = false
            }
        }
    }

    /**
     * Example: volume 0.2 and an experience with a thumbnailUrl shows the volume hint; volume 0.5
     * or a null experience does nothing, and hiding is left to handleVolumeChanged.
     */
    private fun handleCurrentExperienceChanged(experience: Experience?) {
        if (appStateStore.state.deviceState.volume < 0.33f) {
            if (experience?.thumbnailUrl != null) {
                showNotification(NotificationType.IncreaseVolumeNotification)
            }
        }
    }

    /**
     * Hides run before clear because hideNotification looks views up in the map; after clear any
     * late show or hide is a no-op.
     */
    fun dispose() {
        notifications.forEach { hideNotification(it.key) }
        notifications.clear()
        subscriptions.cancel()
    }

    /**
     * Only hides: dropping below 0.33 never shows the hint from here, only the experience, scene
     * and side-effect paths do.
     */
    private fun handleVolumeChanged(volume: Float) {
        if (volume >= 0.33f) {
            hideNotification(NotificationType.IncreaseVolumeNotification)
        }
    }

    /**
     * Example: old [a,b] and new [a,b,c] leave {c}, which triggers the volume hint only if
     * c.objectEntity.targetName is non-null. The difference depends on BillboardNode equality.
     */
    private fun handleSceneObjectsChanged(oldValue: List<BillboardNode>, newValue: List<BillboardNode>) {
        if (appStateStore.state.deviceState.volume < 0.33f) {
            val newSet = newValue.toMutableSet()
            newSet.removeAll(oldValue)
            if (newSet.any { it.objectEntity.targetName != null }) {
                showNotification(NotificationType.IncreaseVolumeNotification)
            }
        }
        // Every change to the scene list clears the object-limit hint, whatever the volume.
        hideNotification(NotificationType.ObjectLimitReachedNotification)
    }

    /**
     * A null selection hides the limit hint; a selection rechecks objectAllowedToGoToScene so the
     * hint reflects the current limit.
     */
    private fun handleSelectedCarouselObjectEntity(arObject: ArObject?) {
        if (arObject == null) {
            hideNotification(NotificationType.ObjectLimitReachedNotification)
        } else {
            handleObjectAllowedToGoToScened(appStateStore.state.sessionState!!.objectAllowedToGoToScene)
        }
    }

    /**
     * Only a non-null inset acts; the no-argument Handler binds to the calling thread's looper, so
     * the hide runs after the current message finishes.
     */
    private fun handleDisplayCutoutChanged(insetsRect: Rect?) {
        insetsRect?.let {
            Handler().post(HideAllRunnable(this))
        }
    }

    enum class NotificationType {
        SupportedPlaneVerticalNotificationView,
        SupportedPlaneHorizontalNotificationView,
        FindAFaceNotification,
        IncreaseVolumeNotification,
        TapToPlaceNotification,
        LowLightNotificationView,
        PlaneTipNotificationView,
        ObjectLimitReachedNotification
    }

    /**
     * Property delegate that looks up the app state [Store] in the [ServiceLocator].
     */
    class StoreDelegate(
        private val serviceLocator: ServiceLocator
    ) : ReadOnlyProperty<Any?, Store<AppState>> {
        /**
         * The cast is unchecked: whatever is registered under Store::class.java is returned as
         * Store<AppState>, and a missing entry throws on the non-null cast.
         */
        override fun getValue(thisRef: Any?, property: KProperty<*>): Store<AppState> =
            serviceLocator.services[Store::class.java] as Store<AppState>
    }

    /**
     * Calls hide on each view directly, bypassing the queue, so queued stacks keep their entries.
     */
    class HideAllRunnable(private val manager: OverlayNotificationManager) : Runnable {
        override fun run() {
            manager.notifications.forEach { (_, notification) -> notification.hide() }
        }
    }
}
