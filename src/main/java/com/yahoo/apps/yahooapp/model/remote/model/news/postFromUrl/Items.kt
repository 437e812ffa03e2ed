/*
 * Holds the list of Result posts and an untyped, nullable error value.
 */
package com.yahoo.apps.yahooapp.model.remote.model.news.postFromUrl

data class Items(val result: List<Result>?, val error: Any?)
