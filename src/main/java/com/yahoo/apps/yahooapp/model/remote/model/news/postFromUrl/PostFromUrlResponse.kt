/*
 * Top-level response: posts are reached via items, then items.result.
 */
package com.yahoo.apps.yahooapp.model.remote.model.news.postFromUrl

data class PostFromUrlResponse(val items: Items?)
