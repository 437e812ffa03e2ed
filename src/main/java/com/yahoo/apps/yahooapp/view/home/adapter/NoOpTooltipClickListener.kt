/*
 * Click listener that ignores every click; it is passed where a tooltip needs a handler.
 */
package com.yahoo.apps.yahooapp.view.home.adapter

import android.view.View

internal object NoOpTooltipClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // No Op
    }
}
