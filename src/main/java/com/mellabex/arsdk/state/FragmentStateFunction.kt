/*
 * Passes the overlapping web view state, which may be null, to the controller.
 */
package com.mellabex.arsdk.state

class FragmentStateFunction(private val controller: CaptureButtonController) : Function1<WebViewState?, Unit> {
	override fun invoke(fragmentState: WebViewState?) = controller.onFragmentStateChanged(fragmentState)
}
