/*
 * Drives the AR heads-up display and overlay from the shared app-state store. On construction it
 * registers selector subscriptions and two side effects, then inflates the HUD and overlay into
 * their containers. Each state change goes to a handler that updates one button's visibility,
 * rebinds the experience logo, or rebuilds the whole HUD through setupViews. The hudReady flag,
 * the inflated views and the InfoCardController are shared between setupViews and teardownViews,
 * so a rebuild first removes the previous views and cancels the previous controller's disposables.
 * When the experience state reaches ShuttingDown, the views are torn down, the capture controller
 * is released and every subscription is cancelled.
 */
package com.mellabex.arsdk.state

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import com.mellabex.arsdk.R
import com.mellabex.arsdk.analytics.AnalyticsEvent
import com.mellabex.arsdk.analytics.AnalyticsManager
import com.mellabex.arsdk.ui.views.ShareMediaView
import com.mellabex.arsdk.ui.views.carousel.CarouselViewBackPlace
import com.mellabex.arsdk.ui.views.carousel.CarouselViewFaces
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Needs a store registered in the service locator and a root layout holding hud_container and
 * overlay_container; it keeps one combined Subscription for its whole lifetime.
 */
class ArHudPresenter(private val serviceLocator: ServiceLocator, private val view: RelativeLayout) {

  /**
   * Not cached: every read goes through AppStateStoreDelegate.getValue, which looks the store up
   * in the service locator again.
   */
  private val appStateStore: Store<AppState> by AppStateStoreDelegate(serviceLocator)

  private val captureController = CaptureButtonController()

  /**
   * Set true at the end of the first setupViews and never reset; it decides whether teardownViews
   * has views to remove and whether the capture controller must be released before it is attached
   * again.
   */
  private var hudReady = false
  private var hudView: View? = null
  private var overlayView: View? = null
  private var selectedObjectPresenter: InfoCardController? = null

  /**
   * Scales from zero to full size around the view's centre in 300 ms; the overshoot tension of 2
   * makes the trash button briefly grow past its size before settling.
   */
  private val pulseAnimation = ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
    duration = 300L
    interpolator = OvershootInterpolator(2f)
  }

  /**
   * Initialized last among the properties, so the store, capture controller and animation already
   * exist when the trailing apply calls setupViews. subscribe handlers receive the selected value
   * and subscribeSignal handlers take none. All registrations are merged with combinedWith, so the
   * single cancel in handleExperienceStateChanged drops them together.
   */
  private var subscriptions: Subscription =
    appStateStore.subscribe(DisplayModeSelector, { handleDisplayStateChanged(it) })
      .combinedWith(appStateStore.subscribeSignal(SelectedObjectSelector, { this.handleSelectedSceneObjectChanged() }))
      .combinedWith(appStateStore.subscribe(ExperienceSelector, { handleCurrentExperienceChanged(it) }))
      .combinedWith(appStateStore.subscribeSignal(GhostEntitySelector, { handleGhostObjectEntityChanged() }))
      .combinedWith(appStateStore.subscribeSignal(SceneObjectsSelector, { handleSceneObjectsChanged() }))
      .combinedWith(appStateStore.subscribeSignal(VolumeSelector, { handleVolumeChanged() }))
      .combinedWith(appStateStore.subscribeSignal(PlaceTypeSelector, { handleCurrentModeChanged() }))
      .combinedWith(appStateStore.subscribeSignal(OrientationSelector, { handleDisplayOrientationChanged() }))
      .combinedWith(appStateStore.subscribe(ExperienceStateSelector, { handleExperienceStateChanged(it) }))
      .combinedWith(appStateStore.subscribe(DisplayCutoutSelector, { handleDisplayCutoutChanged(it) }))
      .combinedWith(appStateStore.addSideEffect({ _, action ->
        Assertions.check(
          action is PhotoCaptureState.TakePhotoSucceed,
          "[ARSDK] Assertion failed"
        )

        // The side effect is registered for TakePhotoSucceed only, which the check above asserts
        // before this cast; the photo file and its index are forwarded as a DisplayCapturedPhoto
        // action.
        val photoAction = action as PhotoCaptureState.TakePhotoSucceed
        appStateStore.dispatch(DisplayCapturedPhoto(photoAction.takenPhotoFile, photoAction.photoIndex))
      }, PhotoCaptureState.TakePhotoSucceed::class))
      .combinedWith(appStateStore.addSideEffect({ _, action ->
        Assertions.check(
          action is RecordingAction.RecordingSucceed,
          "[ARSDK] Assertion failed"
        )

        // Same pattern for recordings: the output file and recorder id become a
        // DisplayCapturedVideo action.
        val recordingAction = action as RecordingAction.RecordingSucceed
        appStateStore.dispatch(DisplayCapturedVideo(recordingAction.outputFile, recordingAction.recorderId))
      }, RecordingAction.RecordingSucceed::class))
      .apply {
        // Builds the first HUD during construction; later rebuilds come from the place-type and
        // orientation handlers.
        setupViews()

      }

  /**
   * A null experience leaves the logo, its click listener and the volume button exactly as they
   * were.
   */
  private fun bindExperience(currentExperience: Experience?) {
    if (currentExperience == null) return
    // Without a cached thumbnail the logo is cleared, so the image of a previous experience does
    // not stay on screen.
    val cachedFile = currentExperience.thumbnail?.cachedFile
    if (cachedFile != null) MediaUtils.loadLogo(view.context, cachedFile, view.findViewById(R.id.logo_imageview))
    else view.findViewById<ImageView>(R.id.logo_imageview)!!.setImageDrawable(null)
    // The subtitle serves as the link target; without one the listener is removed, so a tap on the
    // logo does nothing.
    if (currentExperience.subtitle != null)
      view.findViewById<ImageView>(R.id.logo_imageview)!!.setOnClickListener { appStateStore.dispatch(OpenLinkAction(currentExperience.subtitle, null)) }
    else view.findViewById<ImageView>(R.id.logo_imageview)!!.setOnClickListener(null)
    // Refreshed here because whether the muted indicator shows depends on the experience's
    // thumbnailUrl.
    updateVolumeButton()
  }

  /**
   * Shows the trash button only in AR mode with a selected object and more than one object in the
   * experience; for example, with two objects and one selected it appears and pulses, while with a
   * single object it stays gone.
   */
  private fun updateTrashButton() {
    val sessionState = appStateStore.state.sessionState
    when (sessionState?.displayState) {
      DisplayState.ArMode -> {
        if (appStateStore.state.sessionState?.selectedSceneObject != null) {
          val sceneObjects = appStateStore.state.sessionState?.currentExperience?.allObjects
          if (sceneObjects != null && sceneObjects.size > 1) {
            view.findViewById<ImageButton>(R.id.trash_button)?.visibility = View.VISIBLE
            // Restarts the pulse on every call that keeps the button visible, such as each
            // selection change.
            view.findViewById<ImageButton>(R.id.trash_button)!!.startAnimation(pulseAnimation)
          } else
            view.findViewById<ImageButton>(R.id.trash_button)?.visibility = View.GONE
        } else
          view.findViewById<ImageButton>(R.id.trash_button)?.visibility = View.GONE
      }

      else -> {
        view.findViewById<ImageButton>(R.id.trash_button)?.visibility = View.GONE
      }
    }
  }

  private fun updateRefreshButton() {
    val sessionState = appStateStore.state.sessionState
    when (sessionState?.displayState) {
      DisplayState.ArMode -> {
        val refreshButton = view.findViewById<ImageButton>(R.id.refresh_button)
        when (appStateStore.state.sessionState?.currentMode) {
          // Reset applies only to back-place mode; other AR modes hide the button.
          ExperienceMode.BACK_PLACE -> refreshButton?.visibility = View.VISIBLE
          else -> refreshButton?.visibility = View.GONE
        }
      }
      // INVISIBLE rather than GONE keeps the button's space in the layout during preview, while
      // the remaining states collapse it.
      DisplayState.PreviewMode -> {
        view.findViewById<ImageButton>(R.id.refresh_button)?.visibility = View.INVISIBLE
      }
      else -> {
        view.findViewById<ImageButton>(R.id.refresh_button)?.visibility = View.GONE

      }
    }
  }

  /**
   * The icon names the mode a tap switches to: ic_ar_mode in preview, ic_object_mode in back-place
   * AR.
   */
  private fun updateToggleModeButton() {
    val sessionState = appStateStore.state.sessionState
    when (sessionState?.displayState) {
      DisplayState.PreviewMode -> {
        view.findViewById<ImageButton>(R.id.toggle_mode_button)!!.visibility = View.VISIBLE
        view.findViewById<ImageButton>(R.id.toggle_mode_button)!!.isClickable = true
        view.findViewById<ImageButton>(R.id.toggle_mode_button)!!.setImageResource(R.drawable.ic_ar_mode)
      }
      DisplayState.ArMode -> {
        when (appStateStore.state.sessionState?.currentMode) {
          ExperienceMode.BACK_PLACE -> {
            view.findViewById<ImageButton>(R.id.toggle_mode_button)!!.visibility = View.VISIBLE
            view.findViewById<ImageButton>(R.id.toggle_mode_button)!!.isClickable = true
            view.findViewById<ImageButton>(R.id.toggle_mode_button)!!.setImageResource(R.drawable.ic_object_mode)
          }
          else -> {
            // Hidden buttons are also unpressed and made unclickable, so no stale pressed state or
            // tap outlives the hide.
            view.findViewById<ImageButton>(R.id.toggle_mode_button)?.visibility = View.GONE
            view.findViewById<ImageButton>(R.id.toggle_mode_button)!!.isPressed = false
            view.findViewById<ImageButton>(R.id.toggle_mode_button)!!.isClickable = false
          }
        }
      }
      else -> {
        view.findViewById<ImageButton>(R.id.toggle_mode_button)!!.visibility = View.GONE
        view.findViewById<ImageButton>(R.id.toggle_mode_button)!!.isPressed = false
        view.findViewById<ImageButton>(R.id.toggle_mode_button)!!.isClickable = false
      }
    }


  }

  private fun updateVolumeButton() {
    // Nothing changes while no session exists.
    val sessionState = appStateStore.state.sessionState ?: return
    // Only in AR mode with a volume below 0.33 can the muted indicator be shown
    if (sessionState.displayState == DisplayState.ArMode && !(appStateStore.state.deviceState.volume >= 0.33f)) {
      // The negated comparison is also true for NaN. In AR mode at volume 0.2 the indicator shows
      // if the experience has a thumbnail URL, the ghost entity has assets, or any placed scene
      // object has assets; at 0.5 it stays hidden. currentExperience must be non-null in AR mode
      // here.
      val showMuted = sessionState.currentExperience!!.thumbnailUrl != null ||
        sessionState.ghostObjectEntity?.hasAssets == true ||
        sessionState.sceneObjects.map { it.objectEntity }.any { it.hasAssets }

      if (showMuted) {
        view.findViewById<ImageButton>(R.id.volume_muted_button)!!.visibility = View.VISIBLE
      } else {
        view.findViewById<ImageButton>(R.id.volume_muted_button)!!.visibility = View.GONE
      }
    } else {
      view.findViewById<ImageButton>(R.id.volume_muted_button)!!.visibility = View.GONE
    }
  }

  /**
   * CaptureMode hides the logo and back button with INVISIBLE so the layout keeps its shape; a
   * null or other state changes none of these views but still refreshes the four buttons below.
   */
  private fun applyDisplayMode(mode: DisplayState?) {
    when (mode) {
      DisplayState.PreviewMode -> {
        view.findViewById<ImageButton>(R.id.back_button)!!.setImageResource(R.drawable.ic_back_dark)
        view.findViewById<ImageButton>(R.id.back_button)!!.visibility = View.VISIBLE
        view.findViewById<RelativeLayout>(R.id.activity_renderable_top_container)!!.visibility = View.VISIBLE
        view.findViewById<View>(R.id.logo_imageview)!!.visibility = View.VISIBLE
      }

      DisplayState.ArMode -> {
        view.findViewById<ImageButton>(R.id.back_button)!!.setImageResource(R.drawable.ic_back_white)
        view.findViewById<ImageButton>(R.id.back_button)!!.visibility = View.VISIBLE
        view.findViewById<RelativeLayout>(R.id.activity_renderable_top_container)!!.visibility = View.VISIBLE
        view.findViewById<View>(R.id.logo_imageview)!!.visibility = View.VISIBLE
      }

      DisplayState.CaptureMode -> {
        view.findViewById<View>(R.id.logo_imageview)!!.visibility = View.INVISIBLE
        view.findViewById<ImageButton>(R.id.back_button)!!.visibility = View.INVISIBLE
      }

      else -> Unit
    }

    updateVolumeButton()
    updateToggleModeButton()
    updateRefreshButton()
    updateTrashButton()
  }

  private fun setupViews() {
    // Removes any previous HUD and overlay first; without it, each mode or orientation change
    // would stack another copy into the containers.
    teardownViews()

    val layoutInflater = view.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    // Inflated with attachToRoot false so the container's layout params apply, then added
    // explicitly on the next line.
    hudView = layoutInflater.inflate(R.layout.ar_hud, view.findViewById<FrameLayout>(R.id.hud_container), false)
    view.findViewById<FrameLayout>(R.id.hud_container)!!.addView(hudView)

    overlayView = layoutInflater.inflate(R.layout.ar_overlay, view.findViewById<FrameLayout>(R.id.overlay_container), false)
    view.findViewById<FrameLayout>(R.id.overlay_container)!!.addView(overlayView)

    // The capture controller is released here on a rebuild, and at shutdown. On the first setup it
    // has never been attached.
    if (hudReady) captureController.preDestroy()
    // The capture button is looked up inside the fresh HUD, so the controller is bound to the new
    // view on every rebuild.
    captureController.attach(serviceLocator, hudView!!.findViewById(R.id.capture_button)!!)

    view.findViewById<ImageButton>(R.id.toggle_mode_button)?.setOnClickListener {
      // Tapping toggles between AR and preview; in any other state the tap dispatches nothing. A
      // session must exist when the tap happens.
      val mode = when (appStateStore.state.sessionState!!.displayState) {
        DisplayState.ArMode -> DisplayState.PreviewMode
        DisplayState.PreviewMode -> DisplayState.ArMode
        else -> null
      }

      if (mode != null) {
        appStateStore.dispatch(DisplayModeReducer(mode))
      }
    }

    view.findViewById<ImageButton>(R.id.refresh_button)?.setOnClickListener {
      // The reset is logged before the tags are cleared.
      AnalyticsManager.logEvent(AnalyticsEvent.arReset)
      appStateStore.dispatch(ClearTagsReducer.INSTANCE)
    }

    view.findViewById<ImageButton>(R.id.trash_button)?.setOnClickListener {
      appStateStore.dispatch(RemoveObjectNode.INSTANCE)
    }

    view.findViewById<ImageButton>(R.id.back_button)!!.setOnClickListener {
      appStateStore.dispatch(StartIfIdleReducer())
    }

    // Re-applies the current state to the freshly inflated views so they match the store at once;
    // a session must exist at this point.
    bindExperience(appStateStore.state.sessionState!!.currentExperience)
    applyDisplayMode(appStateStore.state.sessionState!!.displayState)
    updateRefreshButton()
    updateVolumeButton()

    view.findViewById<FrameLayout>(R.id.overlay_content)!!
      .findViewById<ShareMediaView>(R.id.share_media_view)!!
      .setup(serviceLocator)

    // Exactly one carousel is visible: the back-place one in BACK_PLACE mode, and the face
    // carousel otherwise, including when the mode is null. The face carousel's container copies
    // its visibility.
    val currentMode = appStateStore.state.sessionState?.currentMode
    view.findViewById<CarouselViewBackPlace>(R.id.experiences_carousel)!!.visibility = if (currentMode == ExperienceMode.BACK_PLACE) View.VISIBLE else View.GONE

    view.findViewById<CarouselViewFaces>(R.id.experiences_carousel_face_mode)!!.visibility = if (currentMode == ExperienceMode.BACK_PLACE) View.GONE else View.VISIBLE
    view.findViewById<FrameLayout>(R.id.experiences_carousel_face_mode_container)?.visibility =
      view.findViewById<CarouselViewFaces>(R.id.experiences_carousel_face_mode)!!.visibility

    // Only the visible carousel is given the service locator.
    if (currentMode == ExperienceMode.BACK_PLACE) {
      view.findViewById<CarouselViewBackPlace>(R.id.experiences_carousel)!!.setServiceLocator(serviceLocator)
    } else {
      view.findViewById<CarouselViewFaces>(R.id.experiences_carousel_face_mode)!!
        .setup(serviceLocator, view.findViewById(R.id.capture_button))
    }

    // A new card controller is made on every build; teardownViews cancels the previous one's
    // disposables before it is replaced.
    selectedObjectPresenter = InfoCardController(serviceLocator, view.findViewById(R.id.selected_object_container)!!)

    hudReady = true
  }

  private fun teardownViews() {
    // Before the first setup there is nothing to remove or cancel.
    if (hudReady) {
      view.findViewById<FrameLayout>(R.id.hud_container)!!.removeView(hudView)
      view.findViewById<FrameLayout>(R.id.overlay_container)!!.removeView(overlayView)

      selectedObjectPresenter!!.disposables.cancel()
    }
  }

  private fun handleDisplayStateChanged(mode: DisplayState?) = applyDisplayMode(mode)

  private fun handleSelectedSceneObjectChanged() = updateTrashButton()

  private fun handleCurrentExperienceChanged(experience: Experience?) = bindExperience(experience)

  private fun handleGhostObjectEntityChanged() = updateVolumeButton()

  private fun handleSceneObjectsChanged() = updateVolumeButton()

  private fun handleVolumeChanged() = updateVolumeButton()

  /**
   * A place-type change rebuilds everything because the carousel choice and its setup depend on
   * the mode.
   */
  private fun handleCurrentModeChanged() = setupViews()

  // Rebuilds the whole HUD for the new orientation
  private fun handleDisplayOrientationChanged() = setupViews()

  /**
   * Views are removed before the capture controller is released, and the subscriptions are
   * cancelled last, so no handler rebuilds the HUD after shutdown has begun.
   */
  private fun handleExperienceStateChanged(state: ExperienceState) {
    if (state == ExperienceState.ShuttingDown) {
      teardownViews()
      if (hudReady) captureController.preDestroy()
      subscriptions.cancel()
    }
  }

  /**
   * Pads only the HUD container by the safe inset, and only on API 28 and above; a null inset
   * leaves the padding unchanged.
   */
  private fun handleDisplayCutoutChanged(safeInset: Rect?) {
    if (safeInset == null) return
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      view.findViewById<FrameLayout>(R.id.hud_container)!!
        .setPadding(safeInset.left, safeInset.top, safeInset.right, safeInset.bottom)
    }
  }

  /**
   * These selectors feed the subscriptions above. Those typed Any? go to subscribeSignal handlers
   * that ignore the value, and those using sessionState!! throw if the store evaluates them while
   * no session exists.
   */
  private object DisplayModeSelector : (AppState) -> DisplayState? {
    override fun invoke(state: AppState) = state.sessionState?.displayState
  }

  private object SelectedObjectSelector : (AppState) -> Any? {
    override fun invoke(state: AppState) = state.sessionState?.selectedSceneObject
  }

  private object ExperienceSelector : (AppState) -> Experience? {
    override fun invoke(state: AppState) = state.sessionState?.currentExperience
  }

  private object GhostEntitySelector : (AppState) -> Any? {
    override fun invoke(state: AppState) = state.sessionState!!.ghostObjectEntity
  }

  private object SceneObjectsSelector : (AppState) -> Any? {
    override fun invoke(state: AppState) = state.sessionState!!.sceneObjects
  }

  private object VolumeSelector : (AppState) -> Any? {
    override fun invoke(state: AppState) = state.deviceState.volume
  }

  private object PlaceTypeSelector : (AppState) -> Any? {
    override fun invoke(state: AppState) = state.sessionState!!.currentMode
  }

  private object OrientationSelector : (AppState) -> Any? {
    override fun invoke(state: AppState) = state.sessionState!!.displayOrientation
  }

  private object ExperienceStateSelector : (AppState) -> ExperienceState {
    override fun invoke(state: AppState): ExperienceState = state.experienceState
  }

  private object DisplayCutoutSelector : (AppState) -> Rect? {
    override fun invoke(state: AppState) = state.sessionState!!.cutoutSafeInset
  }

  /**
   * Resolves the store from the service locator under the Store class key; because of type erasure
   * the cast to Store<AppState> is unchecked, so a store of another state type fails only when it
   * is used.
   */
  private class AppStateStoreDelegate(private val serviceLocator: ServiceLocator) : ReadOnlyProperty<Any?, Store<AppState>> {

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): Store<AppState> {
      return serviceLocator.services[Store::class.java] as Store<AppState>
    }

  }

}
