/*
 * After a successful photo, stops the progress animation and leaves the button disabled.
 */
package com.mellabex.arsdk.state

class CaptureStoppedHandler(private val controller: CaptureButtonController) : Function2<Store<AppState>, Describable, Unit> {
	override fun invoke(store: Store<AppState>, action: Describable) {
		Assertions.Companion.check(action is PhotoCaptureState.TakePhotoSucceed, "[ARSDK] Assertion failed")
		controller.cancelAnimation()
		controller.disableButton()
	}
}
