/*
 * On a fatal recording error action, asserts the action type and resets the capture button through
 * the controller.
 */
package com.mellabex.arsdk.state

class CaptureAbortHandler(private val controller: CaptureButtonController) : (Store<AppState>, Describable) -> Unit {
	override fun invoke(store: Store<AppState>, action: Describable) {
		Assertions.Companion.check(action is RecordingAction.FatalError, "[ARSDK] Assertion failed")
		controller.resetCapture()
	}
}
