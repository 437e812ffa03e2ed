/*
 * After a failed photo, stops the progress animation and disables the button instead of resetting
 * it.
 */
package com.mellabex.arsdk.state

class CaptureFailedHandler(private val controller: CaptureButtonController) : (Store<AppState>, Describable) -> Unit {
	override fun invoke(store: Store<AppState>, action: Describable) {
		Assertions.Companion.check(action is PhotoCaptureState.TakePhotoFailed, "[ARSDK] Assertion failed")
		controller.cancelAnimation()
		controller.disableButton()
	}
}
