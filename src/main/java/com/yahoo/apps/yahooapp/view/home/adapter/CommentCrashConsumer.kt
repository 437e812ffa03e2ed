/*
 * Reports any error from the comment-click stream as a handled exception with a fixed message,
 * ignoring the value received.
 */
package com.yahoo.apps.yahooapp.view.home.adapter

import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import io.reactivex.functions.Consumer

object CommentCrashConsumer : Consumer<Any> {
    override fun accept(crash: Any?) {
        YCrashManager.logHandledException(Exception("Crash on video comments click"))
    }
}
