/*
 * Accepts any value and does nothing; it serves as the error handler for cover-image play clicks.
 */
package com.yahoo.apps.yahooapp.view.home.adapter

import io.reactivex.functions.Consumer

object NoOpConsumer : Consumer<Any> {
    override fun accept(next: Any?) {
        // no-op
    }
}
