/*
 * On a media recorder initialization failure, asserts the action type and resets the capture
 * button through the controller.
 */
package com.mellabex.arsdk.state

class CaptureCancelHandler(private val controller: CaptureButtonController) : Function2<Store<AppState>, Describable, Unit> {
	override fun invoke(store: Store<AppState>, action: Describable) {
		Assertions.Companion.check(action is RecordingAction.MediaRecorderInitializationFailed, "[ARSDK] Assertion failed")
		controller.resetCapture()
	}
}
