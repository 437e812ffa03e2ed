/*
 * Handles the result of setting the B cookie, sending failures to the crash manager and successes
 * to the debug log.
 */
package com.yahoo.apps.yahooapp.account

import com.yahoo.cookie.CookieProvider
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import com.yahoo.mobile.client.share.logging.Log

internal object BCookieCallback : CookieProvider.CompletionListener {
    override fun onCompleted(errorCode: Int, cookieProvider: CookieProvider?) {
        // Only code 1 counts as failure; every other code is logged as success.
        if (errorCode == 1) {
            YCrashManager.logHandledException(Exception("Error setting bcookie, might be same as bcookie in cache"))
        } else {
            Log.debug("YahooAccountManager", "successfully set bcookie")
        }
    }
}
