/*
 * Reports any throwable to the crash manager as a handled exception, without rethrowing it.
 */
package com.yahoo.apps.yahooapp.injection2

import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import io.reactivex.functions.Consumer

object LogErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        YCrashManager.logHandledException(t)
    }
}
