/*
 * Groups comment items with a count and context, every field nullable.
 */
package com.yahoo.apps.yahooapp.model.remote.model.news.postFromUrl

data class Comments(val contextId: String?, val contextType: String?, val count: Int?, val items: List<Item>?)
