/*
 * Describes one comment message: its id, creation time, type, text and Author.
 */
package com.yahoo.apps.yahooapp.model.remote.model.news.postFromUrl

data class Item(val messageId: String?, val createdAt: Long?, val type: String?, val text: String?, val author: Author?)
