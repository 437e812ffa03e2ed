package com.yahoo.apps.yahooapp.view.horoscope

import io.reactivex.functions.Consumer

/**
 * Consumer that accepts any value and ignores it; used for horoscope header click errors.
 */
internal class HoroscopeHeaderClickErrorConsumer : Consumer<Any> {
    @Throws(java.lang.Exception::class)
    override fun accept(t: Any) {}
}
