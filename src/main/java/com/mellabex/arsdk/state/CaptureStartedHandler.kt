/*
 * When a photo is ready for capture, asserts the action type and notifies the controller.
 */
package com.mellabex.arsdk.state

class CaptureStartedHandler(private val controller: CaptureButtonController) : Function2<Store<AppState>, Describable, Unit> {
	override fun invoke(store: Store<AppState>, action: Describable) {
		Assertions.Companion.check(action is PhotoCaptureState.ReadyForCapture, "[ARSDK] Assertion failed")
		controller.onCaptureStarted()
	}
}
