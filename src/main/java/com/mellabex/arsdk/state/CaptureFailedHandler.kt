package com.mellabex.arsdk.state

/**
 * After a photo fails, progress stops and the button stays disabled.
 */
class CaptureFailedHandler(private val controller: CaptureButtonController) : (AppStore<AppState>, AppAction) -> Unit {
	override fun invoke(store: AppStore<AppState>, action: AppAction) {
		ArAssert.assertTrue(action is PhotoCaptureState.TakePhotoFailed, "[ARSDK] Assertion failed")
		controller.cancelAnimation()
		controller.disableButton()
	}
}
