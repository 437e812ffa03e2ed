/*
 * Recomputes the capture button's visibility whenever the capture-state signal fires.
 */
package com.mellabex.arsdk.state

class CaptureStateChangedFunction(private val controller: CaptureButtonController) : Function0<Unit> {
	override fun invoke() = controller.refreshCaptureButton()
}
