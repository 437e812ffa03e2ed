/*
 * Handles failures of the history count-and-trim step by logging the message under the
 * SearchRepository tag and reporting it as handled.
 */
package com.yahoo.apps.yahooapp.injection2

import android.util.Log
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import io.reactivex.functions.Consumer

object HistoryPurgeErrorLogger : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Log.e("SearchRepository", "Error while purging old search history records: " + e.message)
        YCrashManager.logHandledException(e)
    }
}
