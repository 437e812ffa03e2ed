package com.mellabex.arsdk.state

/**
 * Recorder setup failure; resetCapture stops progress and enables the button.
 */
class CaptureCancelHandler(private val controller: CaptureButtonController) : Function2<AppStore<AppState>, AppAction, Unit> {
	override fun invoke(store: AppStore<AppState>, action: AppAction) {
		ArAssert.assertTrue(action is RecordingAction.MediaRecorderInitializationFailed, "[ARSDK] Assertion failed")
		controller.resetCapture()
	}
}
