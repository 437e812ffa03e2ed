/*
 * Serves as the RxJava success callback for heartbeat responses.
 */
package com.yahoo.canvass.stream.ui.presenter

import com.yahoo.canvass.stream.data.entity.heartbeat.HeartbeatResponse

import io.reactivex.functions.Consumer

/**
 * Consumes a heartbeat response.
 */
internal object HeartbeatResponseConsumer : Consumer<HeartbeatResponse> {
    /**
     * The empty body drops each response without reading it.
     */
    override fun accept(t: HeartbeatResponse) {
        // no-op
    }
}
