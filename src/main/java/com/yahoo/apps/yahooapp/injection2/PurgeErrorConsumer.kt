/*
 * Reports a failed purge to the log and to the crash manager, through one shared instance.
 */
package com.yahoo.apps.yahooapp.injection2

import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import com.yahoo.mobile.client.share.logging.Log
import io.reactivex.functions.Consumer

class PurgeErrorConsumer<T> private constructor() : Consumer<Any> {

    override fun accept(t: Any) {
        val throwable = t as Throwable
        Log.error("HistoryRepository","Error while purging old news read records: ${throwable.message}")
        YCrashManager.logHandledException(throwable)
    }

    companion object {
        val INSTANCE = PurgeErrorConsumer<Any>()
    }
}
