/*
 * Serves as an RxJava error callback for heartbeats, handing each Throwable to
 * LoggingUtils.logException.
 */
package com.yahoo.canvass.stream.ui.presenter

import com.yahoo.canvass.stream.utils.LoggingUtils

import io.reactivex.functions.Consumer

/**
 * Consumes any error when sending heartbeat.
 */
internal object HeartbeatErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        LoggingUtils.logException(t)
    }

}
