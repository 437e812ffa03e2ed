package com.mellabex.arsdk.state

/**
 * Fatal error; resetCapture stops progress and enables the button again.
 */
class CaptureAbortHandler(private val controller: CaptureButtonController) : (AppStore<AppState>, AppAction) -> Unit {
	override fun invoke(store: AppStore<AppState>, action: AppAction) {
		ArAssert.assertTrue(action is RecordingAction.FatalError, "[ARSDK] Assertion failed")
		controller.resetCapture()
	}
}
