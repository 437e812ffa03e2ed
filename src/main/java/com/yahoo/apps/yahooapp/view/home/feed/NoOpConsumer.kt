package com.yahoo.apps.yahooapp.view.home.feed

import d.a.d.e_2

/**
 * Shared consumer that discards every payload.
 */
internal object NoOpConsumer : e_2<Any> {
    override fun accept(payload: Any) {
        // no-op
    }
}
