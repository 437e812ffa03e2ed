/*
 * View that follows the store's captured media. It is visible only for a photo or video capture,
 * and a tap dispatches ShareMedia with the current capture. It does nothing until setup has run,
 * which finds the store through the service locator.
 */
package com.mellabex.arsdk.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.mellabex.arsdk.state.AppState
import com.mellabex.arsdk.state.CaptureResult
import com.mellabex.arsdk.state.ServiceLocator
import com.mellabex.arsdk.state.ShareMedia
import com.mellabex.arsdk.state.Store
import com.mellabex.arsdk.state.Subscription

/**
 * Shown while a captured photo or video waits to be shared; a tap shares it.
 */
class ShareMediaView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var subscription: Subscription? = null

    fun setup(serviceLocator: ServiceLocator) {
        @Suppress("UNCHECKED_CAST")
        val store = serviceLocator.services[Store::class.java] as Store<AppState>
        // Drops the subscription from any earlier setup, so repeated calls leave a single
        // listener.
        subscription?.cancel()
        subscription = store.subscribe({ it.sessionState?.capturedMediaState }) { captured ->
            visibility = if (captured is CaptureResult.PhotoCapture || captured is CaptureResult.VideoCapture) View.VISIBLE else View.GONE
        }
        setOnClickListener {
            // Reads the store when the click happens. Nothing is dispatched while no capture is
            // stored.
            store.state.sessionState?.capturedMediaState?.let { store.dispatch(ShareMedia(it)) }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The reference is kept, so a later setup cancels it once more before subscribing again.
        subscription?.cancel()
    }
}
