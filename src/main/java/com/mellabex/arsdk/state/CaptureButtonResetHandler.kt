/*
 * After a successful recording, returns an EXPANDED button to its reset state, then stops the
 * progress animation and disables the button, unlike resetCapture, which re-enables it.
 */
package com.mellabex.arsdk.state

import com.mellabex.arsdk.ui.views.CaptureButton

class CaptureButtonResetHandler(private val controller: CaptureButtonController, private val button: CaptureButton) : (Store<AppState>, Describable) -> Unit {
	override fun invoke(store: Store<AppState>, action: Describable) {
		Assertions.Companion.check(action is RecordingAction.RecordingSucceed, "[ARSDK] Assertion failed")

		if (button.buttonState == CaptureButton.ButtonState.EXPANDED) {
			controller.expandCaptureButtonForState()
		}

		controller.apply {
			cancelAnimation()
			disableButton()
		}
	}
}
