package com.yahoo.apps.yahooapp.view.horoscope

import io.reactivex.functions.Consumer

/**
 * Consumer that accepts any value and ignores it; used for horoscope body click errors.
 */
internal class HoroscopeClickErrorConsumer : Consumer<Any> {
    @Throws(java.lang.Exception::class)
    override fun accept(t: Any) {}
}
