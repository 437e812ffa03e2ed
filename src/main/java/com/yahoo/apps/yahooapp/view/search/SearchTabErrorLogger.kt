/*
 * Error consumer for RxJava subscriptions: it casts the received value to Throwable, wraps it in
 * an Exception and logs it as handled.
 */
package com.yahoo.apps.yahooapp.view.search

import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import io.reactivex.functions.Consumer

internal class SearchTabErrorLogger<T> : Consumer<T> {

    companion object {
        val instance = SearchTabErrorLogger<Any>()
    }

    override fun accept(throwable: T) {
        YCrashManager.logHandledException(Exception(throwable as Throwable))
    }
}
