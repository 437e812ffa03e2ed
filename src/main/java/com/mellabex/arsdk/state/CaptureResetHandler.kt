package com.mellabex.arsdk.state

/**
 * Recording failure; resetCapture stops progress and enables the button again.
 */
class CaptureResetHandler(private val controller: CaptureButtonController) : (AppStore<AppState>, AppAction) -> Unit {
	override fun invoke(store: AppStore<AppState>, action: AppAction) {
		ArAssert.assertTrue(action is RecordingAction.RecordingFailed, "[ARSDK] Assertion failed")
		controller.resetCapture()
	}
}
