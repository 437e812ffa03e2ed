/*
 * Runs a one-time onboarding tutorial over the AR view. The constructor subscribes to store slices
 * and queues a per-mode list of notifications unless preferences mark it seen, then shows the
 * first one. Store changes and side effects call onStepCompleted, which dismisses the current
 * notification only when its sequence id matches. dismissNotification then advances to the next
 * queued notification, and while onboarding is hidden that dismissal is deferred through
 * pendingDismiss until resumeNotification runs. When the queue empties, the group is marked seen
 * and TutorialFinishedAction is dispatched.
 */
package com.mellabex.arsdk.state

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.mellabex.arsdk.R
import com.mellabex.arsdk.ui.views.FindPlaneTipView
import java.util.ArrayDeque
import java.util.concurrent.TimeUnit

/**
 * Needs rootView to contain the skip button, the find-plane tip view and the global notifications
 * container, all looked up by id. All setup happens in the constructor, so there is no separate
 * start call.
 */
class TutorialController(serviceLocator: ServiceLocator,
                         context: Context,
                         private val rootView: ViewGroup) {
  /**
   * Looked up from the service locator on every access, because StoreProvider keeps no cached
   * value.
   */
  private val appStateStore by StoreProvider(serviceLocator)
  /**
   * Every store subscription and side effect is folded into this one value through combinedWith.
   */
  private var subscription: Subscription

  /**
   *  Queue of pending onboarding notifications, filled through
   *  [showNotifications] with a [NotificationGroup] and any number of
   *  [OnboardingNotification].
   **/
  private val notificationQueue = ArrayDeque<OnboardingNotification>()
  /**
   * Holds the two seen flags and the last-visit time, which together decide whether a tutorial is
   * queued.
   */
  private val preferences = UserDefaultsManager(context.applicationContext)
  /**
   * Set by showNotifications. When the queue runs dry it chooses which seen flag to write, and a
   * null value writes none.
   */
  private var pendingGroup: NotificationGroup? = null
  /**
   * Set when the current step completes while onboarding is hidden; resumeNotification performs
   * that dismissal and clears the flag.
   */
  private var pendingDismiss = false
  /**
   * Auto-dismiss task for the current notification. When the notification goes away early, the
   * task is cancelled by its flag rather than removed.
   */
  private var dismissTimer: DelayedTask? = null

  /**
   * Current notification view and its data. It is null between notifications and after the
   * tutorial ends, which turns onStepCompleted and dismissNotification into no-ops.
   */
  private var notificationHolder: NotificationHolder? = null
  /**
   * Tip views rebuilt on every orientation change: the find-plane tip is used in BACK_PLACE and
   * the face tip in every other mode.
   */
  private var findPlaneTipView: NotificationView? = null
  private var faceTipView: NotificationView? = null

  init {
    // Subscriptions are registered before the tutorial is queued, so later store changes reach the
    // handlers. The orientation handler is subscribed through subscribeSignal and takes no value.
    subscription = appStateStore.subscribe(BackPlaceStateSelector,
                                                 ::handleDisplayStateChanged)
      .combinedWith(
        appStateStore.subscribeChanges(SceneObjectsSelector,
                                                 ::handleSceneObjectsChanged))
      .combinedWith(appStateStore.subscribe(TrackingStateSelector,
                                                  ::handleTrackingStateChanged))
      .combinedWith(appStateStore.subscribe(OnboardingVisibilitySelector,
                                                  ::handleOnboardingVisibilityChanged))
      .combinedWith(appStateStore.subscribeSignal(OrientationSelector,
                                                  ::handleDisplayOrientationChanged))
      .combinedWith(
        appStateStore.subscribe(CutoutSelector,
                                                  ::handleDisplayCutoutChanged))

    // If the previous visit was 14 or more days ago, both seen flags are cleared so the tutorials
    // replay; for example, a 15-day gap gives toDays = 15 >= 14. With no stored time the default
    // of 0 makes the gap the whole epoch time, so the flags are cleared then too.
    val now = System.currentTimeMillis()
    val lastTime =
      now - preferences.preferences.getLong(LAST_TIME_EXPERIENCE_SEEN, 0L)
    if (TimeUnit.MILLISECONDS.toDays(lastTime) >= FOURTEEN_DAYS) {
      preferences.preferences.edit()
        .remove(USER_HAS_SEEN_SINGLE_OBJECT_PLACE_ONBOARDING)
        .remove(USER_HAS_SEEN_SINGLE_OBJECT_FACE_ONBOARDING)
        .apply()
    }
    // Stored only after the check, so the comparison always uses the previous visit rather than
    // this one.
    preferences.preferences.edit().putLong(LAST_TIME_EXPERIENCE_SEEN, now).apply()

    // Nothing is queued without a current mode, and modes other than the three listed queue
    // nothing either.
    if (appStateStore.state.sessionState?.currentMode != null) {
      when (appStateStore.state.sessionState!!.currentMode) {
        ExperienceMode.BACK_FACE,
        ExperienceMode.FRONT_FACE -> {
          // Face modes queue finding a face and then the capture hint. Queue order is display
          // order.
          if (!preferences.preferences.getBoolean(USER_HAS_SEEN_SINGLE_OBJECT_FACE_ONBOARDING, false)) {
            val notifications = mutableListOf<OnboardingNotification>()
            notifications.add(OnboardingNotification(SequenceId.FIND_FACE, 0, null, null, false, 0L, null, 0, 446))
            notifications.add(
              OnboardingNotification(SequenceId.TAKE_PICTURE_OR_VIDEO, R.string.oath__tap_to_take_picture, AnchorPosition.ABOVE, AnchorId.CAPTURE_BUTTON, true, 0L, NotificationViewType.ARROW_DOWN_NOTIFICATION, 0, 288)
            )

            showNotifications(NotificationGroup.FACE_CREATION_NOTIFICATION,
                              *notifications.toTypedArray())
          }
        }
        ExperienceMode.BACK_PLACE -> {
          // Place mode queues scan, tap to place, drag and capture, in that order, and each step
          // is completed by a different event handled below.
          if (!preferences.preferences.getBoolean(USER_HAS_SEEN_SINGLE_OBJECT_PLACE_ONBOARDING,
                                                        false)) {
            val notifications = mutableListOf<OnboardingNotification>()
            notifications.add(OnboardingNotification(SequenceId.SCAN_SURFACE, 0, null, null, false, 0L, null, 0, 446))
            notifications.add(
              OnboardingNotification(SequenceId.TAP_TO_PLACE, R.string.oath__tap_anywhere_to_place, AnchorPosition.ABOVE, AnchorId.BOTTOM_CONTAINER, true, 0L, null, 0, 416))
            notifications.add(
              OnboardingNotification(SequenceId.DRAG_AN_ITEM, 0, AnchorPosition.ABOVE, AnchorId.BOTTOM_CONTAINER, true, 0L, NotificationViewType.DRAG_NOTIFICATION, 0, 290))
            notifications.add(
              OnboardingNotification(SequenceId.TAKE_PICTURE_OR_VIDEO, R.string.oath__tap_to_take_picture, AnchorPosition.ABOVE, AnchorId.CAPTURE_BUTTON, true, 0L, NotificationViewType.ARROW_DOWN_NOTIFICATION, 0, 288)
            )

            showNotifications(NotificationGroup.PLACE_OBJECT_NOTIFICATION,
                              *notifications.toTypedArray())
          }
        }
        else -> {
        }
      }
    }

    // If nothing was queued, this finds the queue empty and dispatches TutorialFinishedAction at
    // once. pendingGroup is still null in that case, so no seen flag is written.
    showNextNotification()
    // These side effects are added after the first notification is shown. ObjectTapped completes
    // TAP_AN_ITEM.
    subscription = subscription.combinedWith(
      appStateStore.addSideEffect({ _, action ->
                                    Assertions.check(action is ObjectTapped, "[ARSDK] Assertion failed")
                                    onStepCompleted(SequenceId.TAP_AN_ITEM)
                                  }, ObjectTapped::class))
      .combinedWith(
        appStateStore.addSideEffect({ _, action ->
                                      Assertions.check(action is TranslateNode, "[ARSDK] Assertion failed")
                                      // Only a drag whose translation delta is longer than 0.1
                                      // counts. A delta of length 0.05 is ignored, so small moves
                                      // do not complete DRAG_AN_ITEM.
                                      if ((action as TranslateNode).deltaTranslation.length() > 0.1F) {
                                        onStepCompleted(SequenceId.DRAG_AN_ITEM)
                                      }
                                    }, TranslateNode::class))

    // The handlers run once here with the current state, so tip views, onboarding visibility and
    // tracking-based steps match the store from the start.
    handleDisplayOrientationChanged()
    handleDisplayStateChanged(appStateStore.state.sessionState?.displayState)
    handleTrackingStateChanged(appStateStore.state.sessionState!!.trackingState)
  }

  /**
   * Builds a new tip view for the current mode after hiding the previous one, then reapplies
   * onboarding visibility to the new view.
   */
  private fun handleDisplayOrientationChanged() {
    val sessionState = appStateStore.state.sessionState!!
    if (sessionState.currentMode == ExperienceMode.BACK_PLACE) {
      findPlaneTipView?.setVisible(false)
      val findPlane = TextNotification(R.string.oath__scan_surface,
                                       AnchorPosition.UNDER,
                                       AnchorId.BELOW_FIND_PLANE_TIP_VIEW,
                                       R.drawable.notification_transparent_background_drawable,
                                       false)
        .apply {
          // Registers find_plane_tip_view from the layout as a showable of this notification; if
          // rootView lacks it, !! throws.
          addShowable(rootView.findViewById<FindPlaneTipView>(R.id.find_plane_tip_view)!!)
        }.also {
          NotificationView.NotificationHelper.show(it, rootView,
                              rootView.findViewById(R.id.global_notifications_container))
        }
      findPlaneTipView = findPlane
    }
    else {
      faceTipView?.setVisible(false)
      val findFace = TextNotification(R.string.oath__find_face,
                                      AnchorPosition.ABOVE,
                                      AnchorId.BOTTOM_CONTAINER,
                                      R.drawable.notification_transparent_background_drawable,
                                      false).also {
        NotificationView.NotificationHelper.show(it, rootView,
                            rootView.findViewById(R.id.global_notifications_container))
      }
      faceTipView = findFace
    }
    // Run again so the new tip view gets the same visibility handling as the one it replaced.
    handleOnboardingVisibilityChanged(appStateStore.state.sessionState!!.onboardingState.visible)
  }

  /**
   * When onboarding becomes visible, resumes the current notification and calls dismiss on the
   * mode's tip only while that mode's tracker is not Tracking. When onboarding is hidden, it hides
   * the skip button, the current notification and both tips.
   */
  private fun handleOnboardingVisibilityChanged(visible: Boolean) {
    if (visible) {
      resumeNotification()
      val sessionState = appStateStore.state.sessionState!!
      if (sessionState.currentMode == ExperienceMode.BACK_PLACE) {
        if (sessionState.trackingState.planeTrackingState != TrackingStatus.Tracking) {
          findPlaneTipView?.dismiss()
        }
      }
      else if (sessionState.trackingState.faceTrackingState !=
               FaceTrackingState.Tracking) {
        faceTipView?.dismiss()
      }
    }
    else {
      hideSkipButton()
      findPlaneTipView?.setVisible(false)
      faceTipView?.setVisible(false)
    }
  }

  /**
   * When tracking is found, completes the mode's first step (SCAN_SURFACE or FIND_FACE), hides its
   * tip, and resumes only if onboarding is visible and not completed. When tracking is lost, it
   * touches the tip and skip button only under that same condition.
   */
  private fun handleTrackingStateChanged(trackState: TrackState) {
    val sessionState = appStateStore.state.sessionState
    if (sessionState?.currentMode == ExperienceMode.BACK_PLACE) {
      if (trackState.planeTrackingState == TrackingStatus.Tracking) {
        onStepCompleted(SequenceId.SCAN_SURFACE)
        findPlaneTipView?.setVisible(false)
        if (appStateStore.state.sessionState!!.onboardingState.visible &&
            !appStateStore.state.sessionState!!.onboardingState.completed) {
          resumeNotification()
        }
      }
      else {
        if (appStateStore.state.sessionState!!.onboardingState.visible &&
            !appStateStore.state.sessionState!!.onboardingState.completed) {
          findPlaneTipView?.dismiss()
          hideSkipButton()
        }
      }
    }
    else {
      if (trackState.faceTrackingState == FaceTrackingState.Tracking) {
        onStepCompleted(SequenceId.FIND_FACE)
        faceTipView?.setVisible(false)
        if (appStateStore.state.sessionState!!.onboardingState.visible &&
            !appStateStore.state.sessionState!!.onboardingState.completed) {
          resumeNotification()
        }
      }
      else {
        if (sessionState!!.onboardingState.visible &&
            !sessionState.onboardingState.completed) {
          faceTipView?.dismiss()
          hideSkipButton()
        }
      }
    }
  }

  /**
   * Maps display states to onboarding visibility: AR mode shows onboarding, while capture, preview
   * and share hide it. A null state or any other state changes nothing.
   */
  private fun handleDisplayStateChanged(displayState: DisplayState?) {
    if (displayState == null) {
      return
    }

    when (displayState) {
      DisplayState.ArMode -> {
        appStateStore.dispatch(OnboardingVisibilityAction(true))
      }
      DisplayState.CaptureMode -> {
        // The capture step is completed before the hide is dispatched, because onStepCompleted
        // only defers through pendingDismiss when it sees onboarding hidden.
        onStepCompleted(SequenceId.TAKE_PICTURE_OR_VIDEO)
        appStateStore.dispatch(OnboardingVisibilityAction(false))
      }
      DisplayState.PreviewMode,
      DisplayState.ShareMode -> {
        appStateStore.dispatch(OnboardingVisibilityAction(false))
      }
      else -> {
      }
    }
  }

  private fun handleSceneObjectsChanged(oldObjects: List<*>,
                                        newObjects: List<*>) {
    // A new object in the scene means the user placed one
    if (newObjects.size > oldObjects.size) {
      // Only a growing count completes the step, so replacing one object by another at the same
      // count does not complete TAP_TO_PLACE.
      onStepCompleted(SequenceId.TAP_TO_PLACE)
    }
  }

  /**
   * A null inset is ignored. Otherwise hiding is posted to a Handler on the calling thread's
   * looper, so it runs after the current call returns.
   */
  private fun handleDisplayCutoutChanged(cutoutSafeInset: Rect?) {
    if (cutoutSafeInset == null) {
      return
    }
    Handler().post(CutoutRunnable(this))
  }

  /**
   * Replaces anything already queued with the given notifications and records the group. It shows
   * nothing itself, so showNextNotification must follow, and an empty argument list fails the
   * assertion.
   */
  private fun showNotifications(group: NotificationGroup,
                                vararg notifications: OnboardingNotification) {
    pendingGroup = group
    notificationQueue.clear()
    Assertions.check(notifications.isNotEmpty(), "[ARSDK] Assertion failed")
    notificationQueue.addAll(notifications)
    val skipButton: AppCompatTextView =
      rootView.findViewById(R.id.skip_tutorial_textview)!!
    // The queue is emptied first, so the showNextNotification call reached from
    // dismissNotification ends the tutorial and marks the group seen. With no current
    // notification, a click only empties the queue.
    skipButton.setOnClickListener {
      notificationQueue.clear()
      dismissNotification()
    }
  }

  /**
   * Called when onboarding reappears or tracking returns. It reapplies the current notification's
   * skip-button setting and performs any dismissal deferred while onboarding was hidden.
   */
  private fun resumeNotification() {
    notificationHolder?.let {
      it.notification?.dismiss()
      val skipButton: AppCompatTextView =
        rootView.findViewById(R.id.skip_tutorial_textview)!!
      skipButton.visibility = if (it.data.showSkipTutorial) View.VISIBLE
      else View.GONE
    }
    if (pendingDismiss) {
      dismissNotification()
    }
    // Cleared in every case, so a deferred dismissal runs at most once.
    pendingDismiss = false
  }

  /**
   * Besides hiding the skip button, this also sets the current notification invisible.
   */
  private fun hideSkipButton() {
    notificationHolder?.let {
      it.notification?.setVisible(false)
    }
    val skipButton: AppCompatTextView =
      rootView.findViewById(R.id.skip_tutorial_textview)!!
    skipButton.visibility = View.GONE
  }

  /**
   * A completed step other than the current notification's sequence id is dropped, not remembered.
   * For example, DRAG_AN_ITEM completing while SCAN_SURFACE is showing has no later effect.
   */
  private fun onStepCompleted(step: SequenceId) {
    notificationHolder?.let {
      if (step == it.data.sequenceId) {
        // While onboarding is hidden, the dismissal waits for resumeNotification.
        if (!appStateStore.state.sessionState!!.onboardingState.visible) {
          pendingDismiss = true
          return
        }
        dismissNotification()
      }
    }
  }

  /**
   * Cancels the auto-dismiss task, then clears the current notification and shows the next one,
   * but only if a notification is current. Without one, the queue does not advance.
   */
  private fun dismissNotification() {
    dismissTimer?.let {
      it.cancelled = true
    }
    dismissTimer = null

    // We're done with this notification - hide and move on
    notificationHolder?.let {
      it.notification?.setVisible(true)
      notificationHolder = null
      showNextNotification()
    }
  }

  /**
   * Pops and displays the next queued notification, or ends the tutorial when the queue is empty.
   */
  private fun showNextNotification() {
    // we're done here
    if (notificationQueue.isEmpty()) {
      val skipButton: AppCompatTextView =
        rootView.findViewById(R.id.skip_tutorial_textview)!!
      skipButton.visibility = View.GONE
      // Marks the finished group seen, so later visits skip it until the 14-day reset in init.
      when (pendingGroup) {
        NotificationGroup.FACE_CREATION_NOTIFICATION -> {
          preferences.markSingleObjectFaceOnboardingSeen()
        }
        NotificationGroup.PLACE_OBJECT_NOTIFICATION -> {
          preferences.markSingleObjectPlaceOnboardingSeen()
        }
        else -> {
        }
      }

      // Sent whether or not a group was queued.
      appStateStore.dispatch(TutorialFinishedAction())
      return
    }

    // Show a new notification
    val notification = notificationQueue.remove()
    val skipButton: AppCompatTextView =
      rootView.findViewById(R.id.skip_tutorial_textview)!!
    // Skip-button visibility follows each notification's own showSkipTutorial flag.
    skipButton.visibility = if (notification.showSkipTutorial) View.VISIBLE
    else View.GONE
    // An UNDEFINED anchor gives no view. Otherwise the view type picks the notification class, and
    // the left-aligned text notification uses a fixed background plus an extra argument.
    val anchorView = when {
      notification.anchorId == AnchorId.UNDEFINED -> null
      else -> when (notification.notificationViewType) {

        NotificationViewType.ARROW_DOWN_NOTIFICATION -> {
          ArrowDownNotification(notification.position,
                                notification.anchorId,
                                notification.messageId)
        }
        NotificationViewType.CENTERED_TEXT_NOTIFICATION -> {
          TextNotification(
            notification.messageId,
            notification.position,
            notification.anchorId,
            notification.backgroundResource,
            true)
        }
        NotificationViewType.LEFT_ALIGNED_TEXT_NOTIFICATION -> {
          TextNotification(
            notification.messageId,
            notification.position,
            notification.anchorId,
            R.drawable.onboarding_notification_bg,
            true,
            3)
        }
        NotificationViewType.DRAG_NOTIFICATION -> {
          DragObjectNotification(notification.position, notification.anchorId)
        }
      }
    }
    // The holder keeps the data even when the view is null, so sequence-id matching in
    // onStepCompleted still works for steps that have no view.
    val holder = NotificationHolder(notification, anchorView)
    // A companion view, if present, is attached to the notification before it is shown.
    if (notification.companionView != null)
      (holder.notification)?.addShowable(notification.companionView)

    holder.notification?.let { NotificationView.NotificationHelper.show(it, rootView,
                                          rootView.findViewById(R.id.global_notifications_container)) }
    // Stored before the timer is created, so a firing timer acts on this holder through
    // dismissNotification.
    notificationHolder = holder
    notificationHolder!!.notification?.dismiss()


    // Dismiss automatically if requested
    if (notification.autoDismissTimeMS != -1L) {
      // Skipped once the experience state is ShutdownCompleted. dismissNotification cancels the
      // task early through its cancelled flag.
      val dismissTask = DelayedTask {
        // don't dismiss once the experience has shut down
        if (appStateStore.state.experienceState !=
            ExperienceState.ShutdownCompleted)
          dismissNotification()
      }
      dismissTask.postAfter(notification.autoDismissTimeMS,
                            TimeUnit.MILLISECONDS)
      dismissTimer = dismissTask
    }

    // Tells the store which sequence is now showing, after the view and timer are in place.
    appStateStore.dispatch(StartSequenceAction(notification.sequenceId))

  }

  /**
   * Hides both tip views and the current notification. It reads the controller's fields when it
   * runs, not when handleDisplayCutoutChanged posts it.
   */
  private class CutoutRunnable(private val controller: TutorialController) : Runnable {

    override fun run() {
      controller.findPlaneTipView?.let {
        it.hide()
      }
      controller.faceTipView?.let {
        it.hide()
      }
      controller.notificationHolder?.let { holder ->
        holder.notification?.let {
          it.hide()
        }
      }
    }

  }

  /**
   * Preference keys for the last-visit time and the two per-mode seen flags. FOURTEEN_DAYS is
   * compared with the whole days since the last visit.
   */
  companion object {
    private const val LAST_TIME_EXPERIENCE_SEEN = "LAST_TIME_EXPERIENCE_SEEN"
    private const val USER_HAS_SEEN_SINGLE_OBJECT_PLACE_ONBOARDING =
      "USER_HAS_SEEN_SINGLE_OBJECT_PLACE_ONBOARDING"
    private const val USER_HAS_SEEN_SINGLE_OBJECT_FACE_ONBOARDING =
      "USER_HAS_SEEN_SINGLE_OBJECT_FACE_ONBOARDING"
    private const val FOURTEEN_DAYS = 14L
  }

}
