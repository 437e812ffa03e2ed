/*
 * Runs one AR or 3D-only experience screen that is driven by a shared state store. onCreate gets
 * its services from ArSdkHolder, dispatches StartExperience built from the intent extras, inflates
 * a scene view chosen by the device's support level, and subscribes to store slices that drive
 * fragments, error dialogs, orientation, cutout padding and shutdown. Side effects registered on
 * the store turn share, audio-permission and load-failure actions into Android calls such as
 * chooser intents, permission requests and alert dialogs. On resume, the lifecycle callbacks check
 * device capability, camera and microphone permissions and ARCore installation. finishActivity
 * only dispatches ShowBlockingOverlay. The activity finishes when the store's shutdownRequested
 * becomes true, and ShutdownCompleted cancels every subscription and clears the store's listeners
 * and side effects.
 */
package com.mellabex.arsdk.ui

import android.content.DialogInterface
import com.mellabex.arsdk.R
import com.mellabex.arsdk.state.Describable
import com.mellabex.arsdk.state.AppState
import com.mellabex.arsdk.state.Store
import com.mellabex.arsdk.state.Assertions
import com.mellabex.arsdk.state.ObjectLoadFailed
import com.mellabex.arsdk.state.TextureLoadFailed
import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Rect
import android.net.Uri
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException
import com.google.ar.sceneform.SceneView
import com.mellabex.arsdk.Defaults
import com.mellabex.arsdk.core.SupportLevel
import com.mellabex.arsdk.analytics.MediaType
import com.mellabex.arsdk.error.AndroidVersionException
import com.mellabex.arsdk.error.ArSessionException
import com.mellabex.arsdk.error.GlesVersionException
import com.mellabex.arsdk.state.ArCoreInstalled
import com.mellabex.arsdk.state.ArHudPresenter
import com.mellabex.arsdk.state.ArSdkHolder
import com.mellabex.arsdk.state.ArSessionController
import com.mellabex.arsdk.state.ProgressSource
import com.mellabex.arsdk.state.CaptureResult
import com.mellabex.arsdk.state.ClearEffectsReducer
import com.mellabex.arsdk.state.ConfigurationChanged
import com.mellabex.arsdk.state.ArSupportChecker
import com.mellabex.arsdk.state.DisplayCutoutChanged
import com.mellabex.arsdk.state.DisplayState
import com.mellabex.arsdk.state.ExperienceMode
import com.mellabex.arsdk.state.SceneListener
import com.mellabex.arsdk.state.ExperienceState
import com.mellabex.arsdk.state.InitPauseReducer
import com.mellabex.arsdk.state.Logger
import com.mellabex.arsdk.state.PurgeMemory
import com.mellabex.arsdk.state.OverlayNotificationManager
import com.mellabex.arsdk.state.OrientationUtils
import com.mellabex.arsdk.state.WebViewState
import com.mellabex.arsdk.state.PauseReducer
import com.mellabex.arsdk.state.ProgressReducer
import com.mellabex.arsdk.state.RecordingAction
import com.mellabex.arsdk.state.ReportError
import com.mellabex.arsdk.state.RequestAudioPermission
import com.mellabex.arsdk.state.ShutdownRequest
import com.mellabex.arsdk.state.ResetEffectsReducer
import com.mellabex.arsdk.state.ResumeReducer
import com.mellabex.arsdk.state.SelectObjectAction
import com.mellabex.arsdk.state.ServiceLocator
import com.mellabex.arsdk.state.SetEnabledReducer
import com.mellabex.arsdk.state.SetFlagReducer
import com.mellabex.arsdk.state.SetRecordingReducer
import com.mellabex.arsdk.state.ShareMedia
import com.mellabex.arsdk.state.ShareUrl
import com.mellabex.arsdk.state.ShowBlockingOverlay
import com.mellabex.arsdk.state.ShutdownStarted
import com.mellabex.arsdk.state.SingleError
import com.mellabex.arsdk.state.StartExperience
import com.mellabex.arsdk.state.StartIfIdleReducer
import com.mellabex.arsdk.state.Subscription
import com.mellabex.arsdk.state.TutorialController
import com.mellabex.arsdk.state.UserDefaultsManager
import com.mellabex.arsdk.state.WebViewFragment
import com.mellabex.arsdk.state.WebviewWentBack
import com.mellabex.arsdk.state.BooleanUtilsKt
import com.mellabex.arsdk.state.FutureUtilsKt
import com.mellabex.arsdk.state.addSideEffect
import java.util.PriorityQueue

/**
 * Shows an alert when the selected object could not be rendered.
 */
internal class RenderErrorHandler(activity: ExperienceActivity) : (Store<AppState>, Describable) -> Unit by { store: Store<AppState>, action: Describable ->
    Assertions.Companion.check(action is ObjectLoadFailed, "[ARSDK] Assertion failed")
    /**
     * Only ObjectLoadFailed actions are expected here, and the cast fails on any other action
     * type.
     */
    val failure = action as ObjectLoadFailed
    /**
     * When replaceExisting is true nothing happens; only a false flag logs the error and raises
     * the alert.
     */
    when (failure.replaceExisting) {
        false -> {
            activity.log.error("Unable to render selected object: ${failure.error.localizedMessage}")
            val unableToReadDatabase = activity.getString(R.string.oath__unable_to_render_selected_object)
            // The handler passed here is the dialog's only button action, because no negative
            // callback is given, so acknowledging the alert selects the first successfully
            // prepared model.
            activity.showAlertDialogWithTitleRes(unableToReadDatabase, RenderErrorDismiss(activity))
        }
        true -> {}
    }
}

/**
 * After a render-failure alert is acknowledged, falls back to the first model whose renderable
 * future completed successfully.
 */
internal class RenderErrorDismiss(activity: ExperienceActivity) : () -> Unit by {
    activity.showFirstPreparedModel()
}

/**
 * Shows an alert when the selected object could not be rendered.
 */
internal class ModelRenderErrorHandler(activity: ExperienceActivity) : (Store<AppState>, Describable) -> Unit by { store: Store<AppState>, action: Describable ->
    Assertions.Companion.check(action is TextureLoadFailed, "[ARSDK] Assertion failed")
    /**
     * Mirrors RenderErrorHandler for TextureLoadFailed, except that the cancelled flag, not
     * replaceExisting, suppresses the alert.
     */
    val failure = action as TextureLoadFailed
    /**
     * A cancelled load is silent; only a non-cancelled failure logs and shows the alert.
     */
    when (failure.cancelled) {
        false -> {
            activity.log.error("Unable to render selected object: ${failure.error.localizedMessage}")
            val unableToReadDatabase = activity.getString(R.string.oath__unable_to_render_selected_object)
            activity.showAlertDialogWithTitleRes(unableToReadDatabase, ModelRenderErrorDismiss(activity))
        }
        true -> {}
    }
}

/**
 * Same fallback as RenderErrorDismiss, used after the texture-failure alert.
 */
internal class ModelRenderErrorDismiss(activity: ExperienceActivity) : () -> Unit by {
    activity.showFirstPreparedModel()
}

/**
 * Each selector object reads one slice of AppState; they are named as they stand and do not
 * describe the slice they read.
 */
internal object DataSelector : (AppState) -> Any? by { appState -> appState.shutdownRequested }

/**
 * Selectors that read sessionState!! require an active session and throw when sessionState is
 * null.
 */
internal object RowsSelector : (AppState) -> Any? by { appState -> appState.sessionState!!.displayOrientation }

internal object QueueSelector : (AppState) -> Any? by { appState -> appState.sessionState!!.capturedMediaState }

internal object CounterSelector : (AppState) -> Any? by { appState -> appState.sessionState!!.onboardingState.completed }

internal object LabelSelector : (AppState) -> Any? by { appState -> appState.sessionState!!.captureState }

internal object ContentSelector : (AppState) -> Any? by { appState -> appState.experienceState }

internal object GroupSelector : (AppState) -> Any? by { appState -> appState.sessionState!!.displayState }

internal object StatusSelector : (AppState) -> Any? by { appState -> appState.sessionState!!.cutoutSafeInset }

internal object TitleSelector : (AppState) -> Any? by { appState -> appState.overlappingFragment }

internal object HeaderSelector : (AppState) -> Any? by { appState -> appState.errorState.fatalErrors }

internal object FooterSelector : (AppState) -> Any? by { appState -> appState.errorState.minorErrors }

/**
 * On every click, whichever button was pressed, this runs positiveAction if it is present and
 * otherwise does nothing; the other constructor values are only stored.
 */
internal class AlertClickListener(private val title: String?,
                                  private val message: String?,
                                  private val positiveAction: (() -> Unit)?,
                                  private val negativeAction: (() -> Unit)?,
                                  private val buttonLabel: String?) : DialogInterface.OnClickListener {
    val cancelable: Boolean = false

    override fun onClick(dialog: DialogInterface?, which: Int) = positiveAction?.invoke() ?: Unit
}

/**
 * Runs the wrapped action for any button, without checking which.
 */
internal class DismissClickListener(private val action: () -> Unit) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        action()
    }
}

/**
 * A () -> Unit that does nothing when invoked.
 */
internal object NoOpCallback : () -> Unit {
    override fun invoke() {
        return
    }
}

/**
 * Delegates to finishActivity, so invoking it dispatches ShowBlockingOverlay instead of calling
 * finish directly.
 */
internal class FinishActivityReference(activity: ExperienceActivity) : () -> Unit by activity::finishActivity

internal class ExperienceActivity : AppCompatActivity() {
    /**
     * Set in onCreate from ArSupportChecker.getArAvailability. ONLY_3D_SUPPORTED selects the
     * object scene layout and skips the camera-permission and ARCore path in onResume.
     */
    private lateinit var deviceSupportedStatus: SupportLevel
    private lateinit var appStateStore: Store<AppState>
    /**
     * Resolved from ArSdkHolder at the start of onCreate; if that throws NullPointerException the
     * activity finishes before this or any other lateinit field is set.
     */
    lateinit var serviceLocator: ServiceLocator
    private lateinit var deviceValidationManager: ArSupportChecker
    /**
     * Source of progress updates that audioServiceListener turns into ProgressReducer dispatches.
     * It stays null after an early exit from onCreate, which onDestroy tolerates through the safe
     * call.
     */
    private var audioService: ProgressSource? = null
    private lateinit var userDefaultsManager: UserDefaultsManager
    /**
     * Replaced on every refreshOverlays call.
     */
    private var overlayController: OverlayNotificationManager? = null
    internal lateinit var log: Logger
    private var arContainerController: ArHudPresenter? = null
    private var cameraController: TutorialController? = null
    /**
     * Once true, onDestroy skips dispatching ShutdownRequest. It is set by onPause when the store
     * already requests shutdown, and by onCreate's early exit.
     */
    private var shutdownRequested = false
    private var permissionHelper: ArSessionController? = null
    private var sceneView: SceneView? = null

    /**
     * The last dialog of each kind, kept so refreshOverlays can dismiss and re-create any that is
     * still showing.
     */
    private var cameraSettingsDialog: AlertDialog? = null
    private var cameraPermissionDialog: AlertDialog? = null
    private var arCoreDialog: AlertDialog? = null
    private var micSettingsDialog: AlertDialog? = null

    /**
     * Combined handle for every store subscription and side effect registered in onCreate; it is
     * cancelled when the experience reaches ShutdownCompleted.
     */
    lateinit var subscriptions: Subscription

    /**
     * Created on first use and shared by fragment transitions, back handling and refreshOverlays.
     * It copies the activity's serviceLocator, so it must not be read before onCreate sets that
     * field.
     */
    private val webViewFragment: WebViewFragment by lazy {
        // Captured in a local because inside apply the name serviceLocator refers to the
        // fragment's own property, and assigning it to itself would leave it unset.
        val service = serviceLocator
        WebViewFragment().apply {
            serviceLocator = service
        }
    }

    /**
     * Runs on each global layout. On API 28 and later it reports the window's cutout safe insets
     * to the store, which returns them through the cutoutSafeInset subscription to
     * handleDisplayCutoutChanged.
     */
    private val globalLayoutListener = OnGlobalLayoutListener {
        if (SDK_INT >= 28) {
            val container = findViewById<RelativeLayout>(R.id.ar_activity_container)!!
            // With no window insets or no cutout, nothing is dispatched.
            val cutout = container.rootWindowInsets?.displayCutout ?: return@OnGlobalLayoutListener
            appStateStore.dispatch(DisplayCutoutChanged(Rect(cutout.safeInsetLeft, cutout.safeInsetTop,
                cutout.safeInsetRight, cutout.safeInsetBottom)))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set first so the ShareMedia side effect can build FileProvider URIs; for a package a.b
        // the authority is a.b.media_fileprovider.
        FILE_PROVIDER_AUTHORITY = packageName + ".media_fileprovider"
        // With no SDK instance, super.onCreate still runs, as the framework requires, and the
        // activity finishes at once without reading any extras.
        try {
            serviceLocator = ArSdkHolder.requireInstance()
        } catch (e: NullPointerException) {
            println("[ARSDK] Invalid state, returning to host app")
            super.onCreate(savedInstanceState)
            // Set so that onDestroy, which follows directly after a finish inside onCreate, does
            // not dispatch to the store that was never assigned.
            shutdownRequested = true
            finish()
            return
        }
        appStateStore = serviceLocator.get<Store<AppState>>()
        deviceValidationManager = serviceLocator.get<ArSupportChecker>()
        audioService = serviceLocator.get<ProgressSource>()
        log = serviceLocator.get<Logger>().forTag(this.javaClass.simpleName)
        // onDestroy removes this listener, so updates stop with the activity.
        audioService!!.addProgressListener(audioServiceListener)
        deviceSupportedStatus = ArSupportChecker.getArAvailability(this)
        super.onCreate(savedInstanceState)

        // The extras use the companion keys. The mode and display state must be present
        // Serializable values, or the casts throw.
        val experienceUrl = intent.getStringExtra(EXPERIENCE_URL)
        val experienceId = intent.getStringExtra(EXPERIENCE_ID)
        val mode = intent.getSerializableExtra(EXPERIENCE_MODE) as ExperienceMode
        val displayState = intent.getSerializableExtra(DISPLAY_STATE) as DisplayState
        // first throws unless a parsed experience matches both the url and the id.
        val privateExperience = appStateStore.state.installationState.parsedExperiences.first {
            it.endpointUrl == experienceUrl && it.uid == experienceId
        }
        // Public experiences never start in AR: ArMode with isPublic true becomes PreviewMode,
        // ArMode with isPublic false stays ArMode, and any other display state is kept.
        val finalDisplayState =
            if (displayState == DisplayState.ArMode && privateExperience.isPublic) DisplayState.PreviewMode
            else displayState
        // Dispatched before the subscriptions below are registered. The url and id extras must be
        // non-null here.
        appStateStore.dispatch(StartExperience(experienceUrl!!, experienceId!!, mode, finalDisplayState,
            resources.configuration.orientation))

        permissionHelper = ArSessionController(this, serviceLocator)
        setContentView(R.layout.experience_activity)
        // The stub's layout must be set before inflate. 3D-only devices get the object scene view
        // and all others the AR scene view, and both layouts must provide experience_scene_view.
        findViewById<ViewStub>(R.id.experience_scene_view_stub)!!.layoutResource =
            if(deviceSupportedStatus == SupportLevel.ONLY_3D_SUPPORTED) R.layout.object_experience_scene_view
            else R.layout.ar_experience_scene_view
        findViewById<ViewStub>(R.id.experience_scene_view_stub)!!.inflate()

        // The inflated view is cast to SceneListener, so the SceneView in either layout must
        // implement it; onTap receives the service locator.
        val sceneView = findViewById<SceneView>(R.id.experience_scene_view).apply {
            (this as SceneListener).onTap(serviceLocator)
        }
        // Kept so onDestroy can destroy it.
        this.sceneView = sceneView

        val debugContainer = findViewById<FrameLayout>(R.id.debug_container)!!
        // Debug info is hidden only when BooleanUtilsKt.isTrue(Defaults.DISABLED) is false and the
        // API key is null or blank; in every other case the build info text is shown.
        val hideDebugInfo = !BooleanUtilsKt.isTrue(Defaults.DISABLED) && Defaults.apiKey.isNullOrBlank()
        if (hideDebugInfo) {
            debugContainer.visibility = View.GONE
        } else {
            debugContainer.visibility = View.VISIBLE

            val buildInfo = findViewById<TextView>(R.id.build_info)!!
            val version = "3.2.2"
            val build = 1
            buildInfo.text = getString(R.string.oath__build_info_format, version, build)
        }

        // The listener reads its insets from ar_activity_container but is registered through the
        // debug container's tree observer, which belongs to the same window.
        debugContainer.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)

        arContainerController = ArHudPresenter(serviceLocator,
            findViewById<RelativeLayout>(R.id.ar_activity_container)!!)

        // Handlers given to subscribe receive the selected value. subscribeChanges also passes the
        // previous value, so handleFragmentState can compare them. The subscribeSignal handlers
        // ignore the value and read the current state themselves.
        subscriptions = appStateStore.subscribe({ it.experienceState }) { it.handleExperienceState() }
            .combinedWith(appStateStore.subscribeChanges({ it.overlappingFragment }) { old, new ->
                old.handleFragmentState(new)
            }).combinedWith(appStateStore.subscribe({ it.errorState.fatalErrors }) {
                it.handleFatalErrors()
            }).combinedWith(appStateStore.subscribe({ it.errorState.minorErrors }) {
                it.handleMinorErrors()
            }).combinedWith(appStateStore.subscribe({ it.shutdownRequested }) {
                // finishAfterTransition runs only when the selected flag is true, and the fade
                // pair replaces the default exit animation.
                if (it) finishAfterTransition().also {
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout) }
            }).combinedWith(appStateStore.subscribeSignal({ it.sessionState?.displayOrientation }) {
                refreshOverlays() }).combinedWith(appStateStore.subscribeSignal({ it.sessionState?.capturedMediaState }) {
                updateOrientation() }).combinedWith(appStateStore.subscribeSignal({ it.sessionState?.onboardingState?.completed }) {
                updateOrientation() }).combinedWith(appStateStore.subscribeSignal({ it.sessionState?.captureState }) {
                updateOrientation() }).combinedWith(appStateStore.subscribeSignal({ it.sessionState?.displayState }) {
                updateOrientation() }).combinedWith(appStateStore.subscribe({ it.sessionState?.cutoutSafeInset }) {
                handleDisplayCutoutChanged(it) }
            )

        // Created before the side effects below, because RequestAudioPermission reads it, as does
        // onResume.
        userDefaultsManager = UserDefaultsManager(this)

        // Each addSideEffect block runs with the store and the action when an action of its type
        // is dispatched.
        subscriptions = subscriptions.combinedWith(
            appStateStore.addSideEffect<ShareUrl> { _, action ->
                shareWithChooser(action.shareUrlIntent,
                    R.string.oath__share_url, MediaType.url
                )
            }).combinedWith(appStateStore.addSideEffect<ShareMedia> { _, action ->
            val sendIntent = action.intent ?: return@addSideEffect
            // Only video and photo results are shared; any other result ends the effect before a
            // file URI is attached.
            val mediaType = when (action.result) {
                is CaptureResult.VideoCapture -> MediaType.video
                is CaptureResult.PhotoCapture -> MediaType.image
                else -> null
            } ?: return@addSideEffect
            // The file is exposed under FILE_PROVIDER_AUTHORITY. Once an intent and a media type
            // are present, action.file and action.requestCode must be non-null.
            sendIntent.putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(
                    this,
                    FILE_PROVIDER_AUTHORITY,
                    action.file!!
                )
            )
            shareWithChooser(sendIntent, action.requestCode!!, mediaType)
        }).combinedWith(appStateStore.addSideEffect<SetRecordingReducer> { _, _ ->
            appStateStore.dispatch(RecordingAction.InitializeMediaRecorder.instance)
        }).combinedWith(appStateStore.addSideEffect<SetFlagReducer> { _, _ ->
            appStateStore.dispatch(RecordingAction.InitializeMediaRecorder.instance)
        }).combinedWith(appStateStore.addSideEffect<RequestAudioPermission> { store, _ ->
            if (userDefaultsManager.hasAskedAudioPermission()
                    && !ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.RECORD_AUDIO
                )
            ) {
                // Asked before and no rationale shown counts as a permanent denial. The flag
                // reducer is dispatched, and its side effect above also dispatches
                // InitializeMediaRecorder, and a dialog points to the app settings instead of
                // requesting again.
                store.dispatch(SetFlagReducer())
                showDeniedMicDialog()
            } else {
                // On a first request, or while the system still shows a rationale, the user is
                // asked; the answer arrives in onRequestPermissionsResult under
                // REQUEST_CODE_RECORD_AUDIO_PERMISSION.
                requestPermissions(
                    arrayOf(Manifest.permission.RECORD_AUDIO),
                    REQUEST_CODE_RECORD_AUDIO_PERMISSION
                )
                // Marks that the audio prompt has been shown at least once.
                userDefaultsManager.preferences.edit()
                    .putBoolean("USER_HAS_BEEN_ASKED_FOR_AUDIO_PERMISSIONS_ONCE", true).apply()
            }
        }).combinedWith(
            appStateStore.addSideEffect<ObjectLoadFailed> { store, action ->
                RenderErrorHandler(this@ExperienceActivity)(store, action)
            }
        ).combinedWith(
            appStateStore.addSideEffect<TextureLoadFailed> { store, action ->
                ModelRenderErrorHandler(this@ExperienceActivity)(store, action)
            }
        )

        val arOverlay = findViewById<RelativeLayout>(R.id.ar_activity_container)!!
        // Every window focus change re-runs updateSystemUi, so the flags follow the current
        // overlapping fragment.
        arOverlay.viewTreeObserver.addOnWindowFocusChangeListener { updateSystemUi() }

        // Created at most once per activity instance.
        if (cameraController == null) {
            cameraController = TutorialController(serviceLocator, this,
                findViewById<ViewGroup>(R.id.ar_activity_container)!!)
        }

        // Applied once directly, in addition to the signal subscriptions above.
        refreshOverlays()
        updateOrientation()
    }

    /**
     * Declared as a property, so it already exists when onCreate registers it, even though it
     * appears after onCreate.
     */
    private val audioServiceListener = object: ProgressSource.ProgressListener {
        override fun onProgress(current: Int, max: Int) {
            appStateStore.dispatch(ProgressReducer(current, max))
        }
    }

    override fun onStart() {
        super.onStart()
        // Dispatched on every start, before onResume's ResumeReducer.
        appStateStore.dispatch(InitPauseReducer())
    }

    override fun onResume() {
        super.onResume()

        // The Android version is checked first and OpenGL ES 3 second. Either failure reports the
        // same message with a distinct exception and skips all permission, ARCore and system UI
        // work, but ResumeReducer is still dispatched below.
        if (!ArSupportChecker.isNougatOrLater()) {
            appStateStore.dispatch(ReportError(R.string.oath__unfortunately_your_device_does_not_support_arcore,
                AndroidVersionException(), 0,
            ))
        } else if (!ArSupportChecker.isOpenGlEs3Supported(this)) {
            appStateStore.dispatch(ReportError(R.string.oath__unfortunately_your_device_does_not_support_arcore,
                GlesVersionException(), 0,
            ))
        } else {
            // Granted audio enables recording. A permanent denial, meaning asked before with no
            // rationale shown, dispatches the flag reducer. Otherwise nothing happens here, and
            // the prompt waits for a RequestAudioPermission action.
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
                appStateStore.dispatch(SetRecordingReducer(true))
            } else if (userDefaultsManager.hasAskedAudioPermission()
                && !ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.RECORD_AUDIO
                )
            ) {
                appStateStore.dispatch(SetFlagReducer())
            }

            // 3D-only devices skip the camera permission and the ARCore install check entirely.
            if (deviceSupportedStatus != SupportLevel.ONLY_3D_SUPPORTED) {
                when {
                    checkSelfPermission(Manifest.permission.CAMERA) ==
                            PackageManager.PERMISSION_GRANTED -> {
                        // With the camera granted, it is enabled and ARCore is checked as an
                        // install the user did not request.
                        appStateStore.dispatch(SetEnabledReducer(true))
                        requestArCoreInstallFor(this, false)
                    }
                    // This key is written when the camera prompt is accepted. If it is set and no
                    // rationale is shown, the denial is permanent and only the settings dialog is
                    // offered; otherwise the explanation dialog precedes the request.
                    userDefaultsManager.preferences.getBoolean(
                        "USER_HAS_BEEN_ASKED_FOR_CAMERA_PERMISSIONS_ONCE", false)
                            && !ActivityCompat.shouldShowRequestPermissionRationale(
                                this,
                                Manifest.permission.CAMERA
                            ) -> showDeniedCameraDialog()
                    else -> showCameraPermissionDialog()
                }
            }

            updateSystemUi()
        }
        appStateStore.dispatch(ResumeReducer())
    }

    private fun updateSystemUi() {
        // Hide system ui, except while a web view overlaps the experience:
        if (appStateStore.state.overlappingFragment != null) {
            if (appStateStore.state.overlappingFragment is WebViewState.WebView) {
                // A web view in front gets cleared flags, so the system bars stay visible while it
                // is open.
                applySystemUiVisibility(0)
                return
            }
        }
        applySystemUiVisibility(
            (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    // Set the content to appear under the system bars so that the
                    // content doesn't resize when the system bars hide and show.
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    // Hide nav bar and status bar
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LOW_PROFILE)
        )
    }

    private fun requestArCoreInstallFor(activity: Activity, userRequestedInstall: Boolean) {
        // The callbacks are passed in this order: one dispatches ArCoreInstalled, one does
        // nothing, one reports a fatal unknown-ARCore error, and the last handles unavailability.
        deviceValidationManager.checkAndInstall(
            activity, userRequestedInstall, {
                appStateStore.dispatch(ArCoreInstalled())
            }, {
            },
            {
                appStateStore.dispatch(ReportError(R.string.oath__unknown_arcore_error,
                    ArSessionException.Companion.create("Fatal error. " +
                    "Unexpected state. ArCoreApk.getInstance().getArCoreAppStatus returned null status."), 0,
                ))
            }, {
                // A declined install shows the ARCore dialog, which can retry as a user-requested
                // install. Any other exception is converted by fromUnavailable and the result is
                // dispatched as a store action.
                when (it) {
                    is UnavailableUserDeclinedInstallationException -> {
                        // Show message and then request again.
                        showArCoreDialog()
                    }
                    else -> {
                        appStateStore.dispatch(ArSessionException.Companion.fromUnavailable(it))
                    }
                }
            }
        )
    }

    override fun onPause() {
        super.onPause()
        // PauseReducer comes first. If the store then has shutdownRequested, ShutdownRequest
        // follows and the local flag keeps onDestroy from dispatching it a second time.
        appStateStore.dispatch(PauseReducer())
        if (appStateStore.state.shutdownRequested) {
            appStateStore.dispatch(ShutdownRequest())
            shutdownRequested = true
        }
    }

    override fun onDestroy() {
        // Make sure a shutdown is requested if none was requested before the activity is destroyed.
        if (!shutdownRequested) {
            appStateStore.dispatch(ShutdownRequest())
            shutdownRequested = true
        }
        // These run on every path, including after an early exit from onCreate, where both
        // references are null.
        sceneView?.destroy()
        audioService?.removeProgressListener(audioServiceListener)
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Passes a list of zero or one entity: the selected carousel object when both a session
        // and a selection exist.
        appStateStore.dispatch(PurgeMemory(listOfNotNull(appStateStore.state.sessionState?.selectedCarouselObjectEntity)))
    }

    /**
     * The positive button retries the ARCore check as a user-requested install, and the negative
     * button ends the experience through finishActivity. The dialog is stored so refreshOverlays
     * can re-create it.
     */
    private fun showArCoreDialog() {
        arCoreDialog = showAlertDialogWithMessageRes(
            R.string.oath__arcore_description, {
            requestArCoreInstallFor(this, true)
        }, R.string.oath__permission_positive_button, {
            finishActivity()
        }, R.string.oath__permission_negative_button
        )
    }

    private fun showCameraPermissionDialog() {
        cameraPermissionDialog = showAlertDialogWithMessageRes(
            R.string.oath__camera_permission_description,
            {
                // The result arrives in onRequestPermissionsResult under
                // REQUEST_CODE_CAMERA_PERMISSION.
                requestPermissions(
                    arrayOf(Manifest.permission.CAMERA),
                    REQUEST_CODE_CAMERA_PERMISSION
                )
                // onResume reads this key to tell a permanent denial from a first-time prompt.
                userDefaultsManager.preferences.edit()
                    .putBoolean("USER_HAS_BEEN_ASKED_FOR_CAMERA_PERMISSIONS_ONCE", true).apply()
            },
            R.string.oath__permission_positive_button, {
                // Declining the explanation ends the experience.
                finishActivity()
            }, R.string.oath__permission_negative_button
        )
    }

    private fun showDeniedCameraDialog() {
        // No negative callback is passed, so this dialog has only the button that opens the app
        // settings and cannot be cancelled.
        cameraSettingsDialog = showAlertDialogWithMessageRes(
            R.string.oath__denied_camera_permission_open_settings,
            { openAppSettings() },
            R.string.oath__open_settings
        )
    }

    private fun showDeniedMicDialog() {
        // Same single-button settings dialog as the camera case, for the microphone.
        micSettingsDialog = showAlertDialogWithMessageRes(
            R.string.oath__denied_mic_permission_open_settings,
            { openAppSettings() },
            R.string.oath__open_settings
        )
    }

    internal fun finishActivity() {
        // Does not call finish; it only dispatches ShowBlockingOverlay. Within this class the
        // activity finishes in onCreate's early exit and in the shutdownRequested subscription.
        appStateStore.dispatch(ShowBlockingOverlay.INSTANCE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            REQUEST_CODE_CAMERA_PERMISSION -> {
                // An empty grantResults, which Android delivers when a request is interrupted,
                // counts as a denial.
                if (grantResults.isNotEmpty()
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    appStateStore.dispatch(SetEnabledReducer(true))
                    // After the grant, the ARCore check counts as a request by the user.
                    requestArCoreInstallFor(this, true)
                } else {
                    appStateStore.dispatch(SetEnabledReducer(false))
                    // Without the camera the experience is disabled and then ended.
                    finishActivity()
                }
            }
            REQUEST_CODE_RECORD_AUDIO_PERMISSION -> {
                // Recording follows the audio answer; an empty result disables it.
                if (grantResults.isNotEmpty() && grantResults[0]
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    appStateStore.dispatch(SetRecordingReducer(true))
                } else {
                    appStateStore.dispatch(SetRecordingReducer(false))
                }
            }
        }
    }

    /**
     * First step of the dialog chain: it resolves the message resource and forwards it to
     * showAlertDialogWithTitleRes.
     */
    private fun showAlertDialogWithMessageRes(
        messageResId: Int, positiveClick: (() -> Unit)? = null, positiveText: Int = R.string.oath__ok_caps,
        negativeClick: (() -> Unit)? = null, negativeText: Int = R.string.oath__cancel_caps): AlertDialog {
        return showAlertDialogWithTitleRes(
            resources.getString(messageResId),
            positiveClick, positiveText, negativeClick, negativeText
        )
    }

    /**
     * Resolves both button label resources. The negative label is resolved even when no negative
     * callback exists, in which case it is never shown.
     */
    internal fun showAlertDialogWithTitleRes(
        title: String, positiveClick: (() -> Unit)? = null, positiveTitleResId: Int = R.string.oath__ok_caps,
        negativeClick: (() -> Unit)? = null, negativeText: Int = R.string.oath__cancel_caps): AlertDialog {
        return showAlertDialogWithTexts(
            title, positiveClick, resources.getString(positiveTitleResId),
            negativeClick, resources.getString(negativeText)
        )
    }

    private fun showAlertDialogWithTexts(
        title: String, positiveClick: (() -> Unit)?, positiveText: String,
        negativeClick: (() -> Unit)?, negativeText: String?): AlertDialog {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(title)
        // Back presses and outside taps do not dismiss these dialogs; only a button closes them.
        builder.setCancelable(false)
        builder.setPositiveButton(positiveText) { _, _ ->
            positiveClick?.invoke()
        }
        // A negative button is added only when a negative callback is given.
        negativeClick?.let {
            builder.setNegativeButton(negativeText) { _, _ -> negativeClick() }
        }
        val dialog = builder.create()
        dialog.show()
        // getButton can return null before the dialog is shown, so this runs after show; the safe
        // call covers a dialog with no negative button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.isAllCaps = false
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.isAllCaps = false
        return dialog
    }

    override fun onBackPressed() {
        // Back moves within the web view while it reports history. Otherwise StartIfIdleReducer is
        // dispatched, and super is never called, so Back never finishes the activity directly.
        val overlappingFragmentState = appStateStore.state.overlappingFragment
        if (overlappingFragmentState is WebViewState.WebView && overlappingFragmentState.canGoBack) {
            val fragment = webViewFragment
            fragment.webView?.apply {
                goBack()
                // canGoBack is read after goBack and stored, so the next Back press can decide
                // with current history.
                fragment.appStateStore.dispatch(WebviewWentBack(canGoBack()))
            }
        } else {
            appStateStore.dispatch(StartIfIdleReducer())
        }
    }

    /**
     * ShuttingDown dispatches ShutdownStarted. ShutdownCompleted cancels this activity's
     * subscriptions and empties all state listeners and side effects held by the store, not only
     * those added here.
     */
    private fun ExperienceState.handleExperienceState() {
        if (this == ExperienceState.ShuttingDown) {
            appStateStore.dispatch(ShutdownStarted.INSTANCE)
        } else if (this == ExperienceState.ShutdownCompleted) {
            subscriptions.cancel()
            appStateStore.stateListeners.clear()
            appStateStore.sideEffects.clear()
        }
    }

    /**
     * The receiver is the previous state. The fragment changes only when either side is null or
     * the classes differ: WebView to a WebView with another canGoBack does nothing, null to
     * WebView adds the fragment to the back stack, and WebView to null pops it.
     */
    private fun WebViewState?.handleFragmentState(newState: WebViewState?) {
        val webViewNeedsFullscreen = newState is WebViewState.WebView
        val newFragment = when (newState) {
            is WebViewState.WebView -> webViewFragment
            else -> null
        }

        if (newState == null || this == null ||
                newState::class.java != this::class.java) {
            if (newFragment != null) {
                supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slideup, 0, 0,
                        R.anim.slidedown)
                    .addToBackStack(this@ExperienceActivity.javaClass.simpleName)
                    .replace(R.id.ar_activity_container, newFragment).commit()
                // webViewNeedsFullscreen is true exactly when newFragment is non-null, so this
                // always clears the flags when the web view is shown.
                if (webViewNeedsFullscreen) applySystemUiVisibility(0)
            } else {
                // Also runs when both states are null, which pops the back stack and reapplies the
                // immersive flags.
                supportFragmentManager.popBackStack()
                applySystemUiVisibility((View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        // Set the content to appear under the system bars so that the
                        // content doesn't resize when the system bars hide and show.
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide nav bar and status bar
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LOW_PROFILE))
            }
        }
    }

    private fun PriorityQueue<SingleError>.handleFatalErrors() {
        forEach {
            // Shows one dialog per queued error in the PriorityQueue's iteration order, which is
            // not priority order. Each dialog's only button calls finishActivity, because no
            // negative callback is given.
            showAlertDialogWithTitleRes(getString(it.message),
                { finishActivity() }, R.string.oath__fatal_error_button, null,
                    R.string.oath__cancel_caps)
        }
        // Dispatched right after the dialogs are shown, without waiting for any of them to be
        // answered.
        appStateStore.dispatch(ResetEffectsReducer())
    }

    private fun PriorityQueue<SingleError>.handleMinorErrors() {
        forEach {
            // it.message is a string resource id. The log resolves it, and the Toast overload that
            // takes a resource id resolves it again.
            log.warn(getString(it.message))
            Toast.makeText(this@ExperienceActivity, it.message, Toast.LENGTH_SHORT).show()
        }
        appStateStore.dispatch(ClearEffectsReducer())
    }

    private fun applySystemUiVisibility(visibility: Int) {
        // Every call also keeps the screen on, whatever the visibility flags are.
        window.decorView.systemUiVisibility = visibility
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The store receives the Configuration orientation value, the same kind of value
        // StartExperience received in onCreate.
        appStateStore.dispatch(ConfigurationChanged(newConfig.orientation))
    }

    private fun refreshOverlays() {
        val overlappingFragment = when (appStateStore.state.overlappingFragment) {
            is WebViewState.WebView -> webViewFragment
            else -> null
        }
        // Brings the web view fragment's view in front of the other children of the container, if
        // it has a view.
        overlappingFragment?.view?.bringToFront()

        // The old OverlayNotificationManager is disposed before a new one is attached to the same
        // container.
        overlayController?.dispose()
        overlayController = OverlayNotificationManager(serviceLocator,
            findViewById<ViewGroup>(R.id.ar_activity_container)!!)

        // A dialog that is still showing is dismissed and shown again through its show method,
        // which also replaces the stored reference.
        cameraPermissionDialog?.let {
            if (it.isShowing) {
                it.dismiss()
                showCameraPermissionDialog()
            }
        }

        cameraSettingsDialog?.let {
            if (it.isShowing) {
                it.dismiss()
                showDeniedCameraDialog()
            }
        }

        arCoreDialog?.let {
            if (it.isShowing) {
                it.dismiss()
                showArCoreDialog()
            }
        }

        micSettingsDialog?.let {
            if (it.isShowing) {
                it.dismiss()
                showDeniedMicDialog()
            }
        }
    }

    /**
     * Checks run in priority order. Incomplete onboarding locks portrait. Capture or share mode
     * follows the media or the capture orientation. Preview on a non-tablet locks portrait.
     * Everything else uses the full sensor. sessionState must be non-null.
     */
    private fun updateOrientation() {
        val sessionState = appStateStore.state.sessionState!!
        if (!sessionState.onboardingState.completed) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else if (sessionState.displayState ==
            DisplayState.CaptureMode || sessionState.displayState == DisplayState.ShareMode) {
            // Follow the orientation of the captured media, or of the capture while nothing is captured.
            requestedOrientation = if (sessionState.capturedMediaState !is CaptureResult.NoCapture) {
                // Any result other than NoCapture must be a PhotoCapture or a VideoCapture, or the
                // !! throws.
                val orientation = (sessionState.capturedMediaState as? CaptureResult.PhotoCapture)?.orientation
                    ?: (sessionState.capturedMediaState as? CaptureResult.VideoCapture)!!.orientation
                // A captured orientation equal to SCREEN_ORIENTATION_PORTRAIT locks portrait; any
                // other stored value, for example a landscape value, gives sensor landscape.
                when (orientation) {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    else -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }
            } else {
                // Before anything is captured, the Configuration constant decides: undefined
                // leaves the orientation unspecified, portrait locks portrait, and any other value
                // gives sensor landscape.
                when (sessionState.captureState.captureOrientation) {
                    Configuration.ORIENTATION_UNDEFINED -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    Configuration.ORIENTATION_PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    else -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }
            }
        } else if (sessionState.displayState == DisplayState.PreviewMode && !OrientationUtils.isTablet(this)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        }
    }

    private fun handleDisplayCutoutChanged(rect: Rect?) {
        // A null inset or a device below API 28 leaves the padding unchanged.
        if (rect == null) return
        if (SDK_INT < 28) return

        val debugContainer = findViewById<FrameLayout>(R.id.debug_container)!!
        // The safe insets become the debug container's padding, so its contents sit inside the
        // area not covered by the cutout.
        debugContainer.setPadding(rect.left, rect.top, rect.right, rect.bottom)
    }

    /**
     * requestCode is passed to getString as the chooser title. Android sends receiverIntent, with
     * EXTRA_CHOSEN_COMPONENT added, to ShareReceiver after the user picks a target.
     */
    private fun shareWithChooser(sendIntent: Intent, requestCode: Int, type: MediaType) {
        val context: Context = serviceLocator.get()
        val receiverIntent = Intent(context, ShareReceiver::class.java).apply {
            val typeString = when(type) {
                MediaType.image -> "image"
                MediaType.video -> "video"
                MediaType.url -> "url"
            }
            putExtra("share_type", typeString)
            // The shared text is copied so ShareReceiver can log it for url shares.
            if (sendIntent.hasExtra(Intent.EXTRA_TEXT)) {
                putExtra(Intent.EXTRA_TEXT, sendIntent.extras!![Intent.EXTRA_TEXT] as String)
            }
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes every share reuse one PendingIntent and
        // overwrite its extras with the latest type and text.
        val pendingIntent = PendingIntent.getBroadcast(context, 0,
            receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        // If no activity can handle the send intent, nothing is started and no message is shown.
        if (sendIntent.resolveActivity(packageManager) != null) {
            val intent = Intent.createChooser(sendIntent,
                resources.getString(requestCode),
                pendingIntent.intentSender)
            startActivity(intent)
        }
    }

    internal fun showFirstPreparedModel() {
        // Pending, failed or missing renderable futures are skipped; if no asset qualifies,
        // nothing is dispatched. Requires a non-null sessionState.
        appStateStore.state.sessionState!!.objectEntityAssets.firstOrNull {
            it.modelRenderable?.let { future -> FutureUtilsKt.isCompletedSuccessfully(future) } == true
        }?.let {
            appStateStore.dispatch(
                SelectObjectAction(it.objectEntity)
            )
        }
    }

    private fun openAppSettings() {
        // Opens the system details screen for this package, where the user can grant the denied
        // permission.
        Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.fromParts("package", packageName, null)
        }.also { startActivity(it) }
    }

    companion object {
        /**
         * Extra keys that the caller must fill for onCreate.
         */
        private const val EXPERIENCE_URL = "com.mellabex.arsdk.ui.ExperienceActivity.EXPERIENCE_URL"
        private const val EXPERIENCE_ID = "com.mellabex.arsdk.ui.ExperienceActivity.EXPERIENCE_ID"
        private const val EXPERIENCE_MODE = "com.mellabex.arsdk.ui.ExperienceActivity.EXPERIENCE_MODE"
        private const val DISPLAY_STATE = "com.mellabex.arsdk.ui.ExperienceActivity.DISPLAY_STATE"
        /**
         * Distinct codes let onRequestPermissionsResult tell the camera result from the audio
         * result.
         */
        private const val REQUEST_CODE_CAMERA_PERMISSION = 1010
        private const val REQUEST_CODE_RECORD_AUDIO_PERMISSION = 1011

        /**
         * Set at the start of each onCreate from the package name; reading it earlier throws
         * because it is lateinit.
         */
        private lateinit var FILE_PROVIDER_AUTHORITY: String
    }
}
