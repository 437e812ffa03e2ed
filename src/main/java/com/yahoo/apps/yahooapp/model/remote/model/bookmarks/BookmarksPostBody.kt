/*
 * Holds a bookmark's id, title, type, context and tags, each one nullable.
 */
package com.yahoo.apps.yahooapp.model.remote.model.bookmarks

data class BookmarksPostBody(
    val id: String?,
    val title: String?,
    val type: String?,
    val context: String?,
    val tags: List<String>?
)
