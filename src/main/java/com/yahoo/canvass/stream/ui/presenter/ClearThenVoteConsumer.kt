package com.yahoo.canvass.stream.ui.presenter

import io.reactivex.functions.Consumer

/**
 * Consumes the result of a clear-then-vote request.
 */
internal object ClearThenVoteConsumer : Consumer<Unit> {
    /**
     * The clear-then-vote result is Unit, so there is nothing to handle.
     */
    override fun accept(t: Unit) {
        // no-op
    }

}
