/*
 * When video recording starts, animates button progress over the reported movie length, then stops
 * the capture at once if the press has already ended, or marks the capture as held.
 */
package com.mellabex.arsdk.state

class CaptureResultHandler(private val controller: CaptureButtonController) : Function2<Store<AppState>, Describable, Unit> {
	override fun invoke(store: Store<AppState>, action: Describable) {
		Assertions.Companion.check(action is RecordVideoStarted, "[ARSDK] Assertion failed")
		val result = action as RecordVideoStarted
		controller.apply {
			onCaptureFinished()
			startProgressAnimation(result.movieLength, result.movieLengthTimeUnit)

			// hapticPending means onPressCancelled ran before recording started, so StopCapture is
			// dispatched now.
			if (hapticPending) {
				appStateStore.dispatch(StopCapture())
			} else {
				captureHeld = true
			}
		}
	}
}
