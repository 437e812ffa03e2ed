/*
 * Logs each successful bookmark post at debug level, through a single shared instance, since the
 * constructor is private.
 */
package com.yahoo.apps.yahooapp.injection2

import com.yahoo.mobile.client.http.Logger
import io.reactivex.functions.Consumer

class BookmarkAddedConsumer<T> private constructor() : Consumer<Any> {

    override fun accept(t: Any) {
        Logger.logDebug("BookmarksRepository", "Bookmark added $t")
    }

    companion object {
        val INSTANCE = BookmarkAddedConsumer<Any>()
    }
}
