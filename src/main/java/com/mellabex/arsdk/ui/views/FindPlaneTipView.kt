package com.mellabex.arsdk.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.mellabex.arsdk.state.ResultCallback

/**
 * The hint that asks the user to scan for a surface. It follows the plane tip notification it is
 * attached to: shown with it, hidden with it.
 */
class FindPlaneTipView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ResultCallback {
    override fun onSuccess() {
        visibility = View.VISIBLE
    }

    override fun onFailure() {
        visibility = View.GONE
    }
}
