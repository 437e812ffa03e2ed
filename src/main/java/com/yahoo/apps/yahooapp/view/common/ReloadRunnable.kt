/*
 * A Runnable that reloads the given WebView when run and does nothing if the view is null.
 */
package com.yahoo.apps.yahooapp.view.common

import android.webkit.WebView

class ReloadRunnable(
    private val view: WebView?
) : Runnable {
    override fun run() {
        view?.reload()
    }
}
