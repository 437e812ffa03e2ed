/*
 * Ignores a finished purge result; its single shared instance is the success callback.
 */
package com.yahoo.apps.yahooapp.injection2

import io.reactivex.functions.Consumer

class PurgeDoneConsumer<T> private constructor() : Consumer<Any> {

    override fun accept(t: Any) {
    }

    companion object {
        val INSTANCE = PurgeDoneConsumer<Any>()
    }
}
