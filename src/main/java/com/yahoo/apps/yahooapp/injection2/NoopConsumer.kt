/*
 * Success callback that ignores every value it receives, null included.
 */
package com.yahoo.apps.yahooapp.injection2

import io.reactivex.functions.Consumer

object NoopConsumer : Consumer<Any> {
    override fun accept(o: Any?) {}
}
