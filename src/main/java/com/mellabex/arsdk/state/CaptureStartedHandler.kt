package com.mellabex.arsdk.state

class CaptureStartedHandler(private val controller: CaptureButtonController) : Function2<AppStore<AppState>, AppAction, Unit> {
	override fun invoke(store: AppStore<AppState>, action: AppAction) {
		// Expects ReadyForCapture; onCaptureStarted has an empty body.
		ArAssert.assertTrue(action is PhotoCaptureState.ReadyForCapture, "[ARSDK] Assertion failed")
		controller.onCaptureStarted()
	}
}
