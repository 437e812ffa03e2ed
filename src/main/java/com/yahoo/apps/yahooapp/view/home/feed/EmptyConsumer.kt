/*
 * Consumer that ignores every payload, for subscriptions that need no action.
 */
package com.yahoo.apps.yahooapp.view.home.feed

import io.reactivex.functions.Consumer

internal object EmptyConsumer : Consumer<Any> {
    override fun accept(payload: Any) {
        // no-op
    }
}
