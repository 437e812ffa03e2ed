/*
 * Consumer that discards every payload, with the same behavior as EmptyConsumer.
 */
package com.yahoo.apps.yahooapp.view.home.feed

import io.reactivex.functions.Consumer

internal object NoOpConsumer : Consumer<Any> {
    override fun accept(payload: Any) {
        // no-op
    }
}
