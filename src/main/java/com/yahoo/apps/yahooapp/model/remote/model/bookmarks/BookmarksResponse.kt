/*
 * Models a bookmarks reply as nested data classes: Items holds a list of bookmark entries with
 * timestamps, and Meta holds a list of paging results.
 */
package com.yahoo.apps.yahooapp.model.remote.model.bookmarks

data class BookmarksResponse(
    val items: Items?,
    val meta: Meta?
) {
    data class Items(
        val result: List<Result>?
    ) {
        data class Result(
            val id: String?,
            val type: String?,
            val context: String?,
            val timestamp: Int?
        )
    }

    data class Meta(
        val result: List<Result>?
    ) {
        /**
         * Next is typed Any?, so no shape is fixed for it.
         */
        data class Result(
            val next: Any?
        )
    }
}
