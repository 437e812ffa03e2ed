/*
 * On a recording failure action, asserts its type and resets the capture button through the
 * controller.
 */
package com.mellabex.arsdk.state

class CaptureResetHandler(private val controller: CaptureButtonController) : (Store<AppState>, Describable) -> Unit {
	override fun invoke(store: Store<AppState>, action: Describable) {
		Assertions.Companion.check(action is RecordingAction.RecordingFailed, "[ARSDK] Assertion failed")
		controller.resetCapture()
	}
}
