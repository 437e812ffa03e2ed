/*
 * Handles history-insert failures by logging the message under the SearchRepository tag and
 * reporting the throwable as handled.
 */
package com.yahoo.apps.yahooapp.injection2

import android.util.Log
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import io.reactivex.functions.Consumer

object HistoryInsertErrorLogger : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Log.e("SearchRepository", "Error while insert search history record: " + e.message)
        YCrashManager.logHandledException(e)
    }
}
