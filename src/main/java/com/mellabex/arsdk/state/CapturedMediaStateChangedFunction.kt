/*
 * Passes each captured-media result to the controller, which re-enables the button only for
 * NoCapture.
 */
package com.mellabex.arsdk.state

class CapturedMediaStateChangedFunction(private val controller: CaptureButtonController) : (CaptureResult) -> Unit {
	override fun invoke(captureResult: CaptureResult) = controller.onCapturedMediaStateChanged(captureResult)
}
