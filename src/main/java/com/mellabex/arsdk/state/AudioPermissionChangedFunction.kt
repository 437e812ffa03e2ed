/*
 * Forwards each change of the audio-recording permission flag to the capture button controller,
 * ignoring the flag's value.
 */
package com.mellabex.arsdk.state

class AudioPermissionChangedFunction(private val controller: CaptureButtonController) : Function1<@kotlin.ParameterName(name = "hasPermission") Boolean, Unit> {
	override fun invoke(hasPermission: Boolean) = controller.onAudioPermissionChanged()
}
