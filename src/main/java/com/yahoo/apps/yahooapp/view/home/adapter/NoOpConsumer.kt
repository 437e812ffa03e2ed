package com.yahoo.apps.yahooapp.view.home.adapter

import d.a.d.e_2

/**
 * accept ignores its argument. It fills the second handler slot where nothing should happen.
 */
object NoOpConsumer : e_2<Any> {
    override fun accept(next: Any?) {
        // no-op
    }
}
