/*
 * Logs a failed bookmark post's message at error level through one shared instance.
 */
package com.yahoo.apps.yahooapp.injection2

import com.yahoo.mobile.client.http.Logger
import io.reactivex.functions.Consumer

class BookmarkErrorConsumer<T> private constructor() : Consumer<Any> {

    override fun accept(t: Any) {
        // A value that is not a Throwable throws ClassCastException here.
        Logger.logError("BookmarksRepository", "Error posting bookmark: ${(t as Throwable).message}")
    }

    companion object {
        val INSTANCE = BookmarkErrorConsumer<Any>()
    }
}
