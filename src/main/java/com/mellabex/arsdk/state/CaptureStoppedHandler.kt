package com.mellabex.arsdk.state

/**
 * After a photo succeeds, progress stops and the button stays disabled.
 */
class CaptureStoppedHandler(private val controller: CaptureButtonController) : Function2<AppStore<AppState>, AppAction, Unit> {
	override fun invoke(store: AppStore<AppState>, action: AppAction) {
		ArAssert.assertTrue(action is PhotoCaptureState.TakePhotoSucceed, "[ARSDK] Assertion failed")
		controller.cancelAnimation()
		controller.disableButton()
	}
}
