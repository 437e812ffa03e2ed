/*
 * Click listener that ignores every click, for callers needing a handler.
 */
package com.yahoo.apps.yahooapp.view.home.adapter

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // No Op
    }
}
