/*
 * Keeps a capture button in step with the app store. Presses reach captureListener, which
 * dispatches display-mode, capture and snackbar actions. Store side effects and subscriptions
 * registered in attach call back here to run the progress animation, enable, disable or reset the
 * button, and recompute its visibility. longPressed, captureHeld and hapticPending are shared
 * between the press callbacks and CaptureResultHandler, so a press that ends before recording
 * starts still stops it. attach must run before any other call, and preDestroy cancels every
 * registration and detaches the listener.
 */
package com.mellabex.arsdk.state

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.animation.LinearInterpolator
import com.mellabex.arsdk.ui.views.CaptureButton
import java.util.concurrent.TimeUnit

class CaptureButtonController {
	/**
	 * Read lazily because serviceLocator is lateinit: the first access must come after attach has
	 * set it, or it throws.
	 */
	private val appStateLazy: Store<AppState> by lazy {
		serviceLocator.services.get(Store::class.java) as Store<AppState>
	}

	internal val appStateStore: Store<AppState>
		get() = appStateLazy
	/**
	 * Holds the combined subscription built in attach, so that preDestroy can cancel it as one
	 * unit.
	 */
	internal var navigator: Subscription? = null
	internal lateinit var serviceLocator: ServiceLocator
	internal lateinit var captureButton: CaptureButton
	/**
	 * Set by onPressReleased and read by onPressCancelled to decide whether to disable the button.
	 */
	private var longPressed = false
	/**
	 * captureHeld is set by CaptureResultHandler once video recording has started; hapticPending
	 * is set when the press is cancelled before that, so the handler stops capture as soon as
	 * recording starts.
	 */
	internal var captureHeld = false
	internal var hapticPending = false
	private var progressAnimator: ValueAnimator? = null

	/**
	 * True until the first release made with no installation running or failed; that release
	 * clears it.
	 */
	internal var initialState = true

	internal val captureListener: CaptureButton.CaptureListener =
		object : CaptureButton.CaptureListener {

			override fun onPressStarted() {
				Assertions.Companion.check(appStateStore.state.sessionState?.displayState == DisplayState.ArMode, "[ARSDK] Assertion failed")

				appStateStore.dispatch(DisplayModeReducer(DisplayState.CaptureMode))
				appStateStore.dispatch(StartCapture())
				captureButton.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
				disableButton()
			}

			override fun onPressReleased() {
				// Clears the flags left from the previous press before a branch is chosen.
				hapticPending = false
				captureHeld = false

				Assertions.Companion.check(appStateStore.state.sessionState?.displayState == DisplayState.ArMode, "[ARSDK] Assertion failed")

				val installationState = appStateStore.state.installationState
				// The snackbar is shown only once; afterwards a release switches to capture mode
				longPressed = if (installationState.installing || installationState.installFailed || !initialState) {
					appStateStore.dispatch(DisplayModeUpdateAction())
					appStateStore.dispatch(DisplayModeReducer(DisplayState.CaptureMode))
					true
				} else {
					appStateStore.dispatch(SnackbarAction())
					initialState = false
					onCaptureCancelled()
					false
				}
			}

			override fun onPressCancelled() {
				if (longPressed) {
					disableButton()
				}

				// If recording has already started, stop it now; otherwise set a flag so
				// CaptureResultHandler dispatches StopCapture when RecordVideoStarted arrives.
				if (captureHeld) {
					appStateStore.dispatch(StopCapture())
				} else {
					hapticPending = true
				}
			}
		}

	// Visible in AR mode without the overlapping web view, or in capture mode unless a photo is being taken
	internal fun updateCaptureButton() {
		val state = appStateStore.state
		val displayState = state.sessionState?.displayState
		// A null sessionState or any other display state hides the button. For example,
		// CaptureMode while TakingPhotoInProgress gives GONE and disabled.
		val visible = when (displayState) {
			DisplayState.ArMode -> appStateStore.state.overlappingFragment !is WebViewState.WebView
			DisplayState.CaptureMode -> {
				val captureState = appStateStore.state.sessionState?.captureState?.photoCaptureStatus

				when {
					captureState == CaptureLifecycle.PreparingForCapture -> false
					captureState == CaptureLifecycle.TakingPhotoInProgress -> false
					else -> true
				}
			}
			else -> false
		}

		// All four flags follow visibility, so a hidden button also takes no clicks or long
		// clicks.
		captureButton.let {
			it.visibility = if (visible) View.VISIBLE else View.GONE
			it.isClickable = visible
			it.isLongClickable = visible
			it.isEnabled = visible
		}
	}

	private fun enableButton() {
		captureButton.isEnabled = true
	}

	private fun expandCaptureButton() {
		captureButton.resetState(true)
	}

	internal fun cancelAnimator() {
		// Listeners are removed before cancel so that no update or cancel callback runs
		// afterwards; a null animator makes this a no-op.
		progressAnimator?.removeAllListeners()
		progressAnimator?.removeAllUpdateListeners()
		progressAnimator?.cancel()
	}

	internal fun cancelAnimation() {
		cancelAnimator()
	}

	/**
	 * Animates button progress from 0 to 1 linearly over the movie length. For example, 15 with
	 * SECONDS gives a 15000 ms duration.
	 */
	internal fun startProgressAnimation(movieLength: Long, movieLengthTimeUnit: TimeUnit) {
		val intValues = floatArrayOf(0.0f, 1.0f)
		progressAnimator = ValueAnimator.ofFloat(*intValues).apply {
			interpolator = LinearInterpolator()
			addUpdateListener { animation -> setButtonProgress(animation.animatedValue as Float) }
			addListener(object : AnimatorListenerAdapter() {
				override fun onAnimationCancel(animation: Animator) {
					animation.removeAllListeners()
				}

				override fun onAnimationEnd(animation: Animator) = Unit
			})
			duration = TimeUnit.MILLISECONDS.convert(movieLength, movieLengthTimeUnit)
		}
		progressAnimator?.start()
	}

	private fun setButtonProgress(value: Float) {
		captureButton.apply {
			progress = value
			postInvalidate()
		}
	}

	internal fun onCaptureStarted() = Unit

	internal fun onCaptureFinished() = Unit

	internal fun onAudioPermissionChanged() = Unit

	internal fun onCaptureCancelled() = Unit

	internal fun resetCapture() {
		// Stops progress, returns an EXPANDED button to its reset state and re-enables it; used
		// after aborts, recording failures and recorder initialization errors.
		cancelAnimator()

		if (captureButton.buttonState == CaptureButton.ButtonState.EXPANDED) {
			expandCaptureButton()
		}

		cancelAnimator()
		enableButton()
	}

	/**
	 * Binds the controller to a capture button: the button reports its presses here, and the
	 * controller follows the capture actions and the session state until preDestroy.
	 */
	internal fun attach(serviceLocator: ServiceLocator, button: CaptureButton) {
		// serviceLocator must be set first, because the first appStateStore read resolves the
		// store through it.
		this.serviceLocator = serviceLocator
		captureButton = button
		button.captureListener = captureListener
		// Every registration is combined into navigator so that preDestroy can cancel them
		// together; each side effect is keyed by the class of the action it handles.
		navigator = appStateStore.addSideEffect(CaptureAbortHandler(this), RecordingAction.FatalError::class)
			.combinedWith(appStateStore.addSideEffect(CaptureStoppedHandler(this), PhotoCaptureState.TakePhotoSucceed::class))
			.combinedWith(appStateStore.addSideEffect(CaptureResultHandler(this), RecordVideoStarted::class))
			.combinedWith(appStateStore.addSideEffect(CaptureFailedHandler(this), PhotoCaptureState.TakePhotoFailed::class))
			.combinedWith(appStateStore.addSideEffect(CaptureResetHandler(this), RecordingAction.RecordingFailed::class))
			.combinedWith(appStateStore.addSideEffect(CaptureCancelHandler(this), RecordingAction.MediaRecorderInitializationFailed::class))
			.combinedWith(appStateStore.addSideEffect(CaptureStartedHandler(this), PhotoCaptureState.ReadyForCapture::class))
			.combinedWith(appStateStore.addSideEffect(CaptureButtonResetHandler(this, button), RecordingAction.RecordingSucceed::class))
			.combinedWith(appStateStore.subscribe({ it.installationState.hasAudioRecordingPermission }, AudioPermissionChangedFunction(this)))
			.combinedWith(appStateStore.subscribe({ it.sessionState!!.displayState }, DisplayStateChangedFunction(this)))
			.combinedWith(appStateStore.subscribeSignal({ it.sessionState?.captureState }, CaptureStateChangedFunction(this)))
		// Applies the current state to the button right away.
		updateCaptureButton()
	}

	/** Unbinds the button before the HUD is rebuilt: no more presses or store updates reach it. */
	internal fun preDestroy() {
		// Requires attach to have run, since captureButton is lateinit.
		navigator?.cancel()
		navigator = null
		cancelAnimator()
		captureButton.captureListener = null
	}

	internal fun refreshCaptureButton() {
		updateCaptureButton()
	}

	internal fun disableButton() {
		captureButton.isEnabled = false
	}

	internal fun expandCaptureButtonForState() {
		expandCaptureButton()
	}

	internal fun onCapturedMediaStateChanged(captureResult: CaptureResult) {
		// Only NoCapture re-enables the button; other results leave it unchanged.
		when (captureResult) {
			is CaptureResult.NoCapture -> {
				enableButton()
			}
			else -> Unit
		}
	}

	internal fun onDisplayStateChanged(displayState: DisplayState) {
		// Visibility is updated first; preview and share modes then reset the button with
		// resetState(false).
		updateCaptureButton()

		when (displayState) {
			DisplayState.PreviewMode,
			DisplayState.ShareMode -> captureButton.resetState(false)
			else -> Unit
		}
	}

	internal fun onFragmentStateChanged(fragmentState: WebViewState?) {
		// An overlapping web view also hides the button in AR mode, and it resets the button with
		// resetState(false).
		updateCaptureButton()

		when (fragmentState) {
			is WebViewState.WebView -> captureButton.resetState(false)
			else -> Unit
		}
	}
}
