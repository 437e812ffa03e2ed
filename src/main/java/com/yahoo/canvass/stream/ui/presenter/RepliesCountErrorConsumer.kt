package com.yahoo.canvass.stream.ui.presenter

import com.yahoo.canvass.stream.utils.LoggingUtils

import io.reactivex.functions.Consumer

/**
 * Consumes any error when getting replies count response.
 */
internal object RepliesCountErrorConsumer : Consumer<Throwable> {
    /**
     * Errors are only logged, so a failed replies-count request never reaches the RxJava global
     * error handler.
     */
    override fun accept(t: Throwable) {
        LoggingUtils.logException(t)
    }
}
