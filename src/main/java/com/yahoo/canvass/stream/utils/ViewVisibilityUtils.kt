package com.yahoo.canvass.stream.utils

import android.view.View

/**
 * Shows the stream screen's optional views; a view that is not in the layout is skipped.
 */
object ViewVisibilityUtils {

    @JvmStatic
    fun show(view: View?) {
        view?.visibility = View.VISIBLE
    }
}
