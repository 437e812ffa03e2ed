/*
 * Passes each new display state to the controller, which updates visibility and may reset the
 * button.
 */
package com.mellabex.arsdk.state

class DisplayStateChangedFunction(private val controller: CaptureButtonController) : Function1<DisplayState, Unit> {
	override fun invoke(displayState: DisplayState) = controller.onDisplayStateChanged(displayState)
}
