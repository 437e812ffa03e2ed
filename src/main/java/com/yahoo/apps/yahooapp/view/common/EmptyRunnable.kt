/*
 * A shared Runnable whose run does nothing, usable wherever a no-op is needed.
 */
package com.yahoo.apps.yahooapp.view.common

object EmptyRunnable : Runnable {
    override fun run() {}
}
