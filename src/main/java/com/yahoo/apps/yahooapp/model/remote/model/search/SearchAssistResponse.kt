/*
 * Nested, all-nullable holders for suggestion keyword lists: items, results, keywords.
 */
package com.yahoo.apps.yahooapp.model.remote.model.search

data class SearchAssistResponse(val items: Items?) {

  data class Items(val result: List<Result>?) {

    data class Result(val keywords: List<String>?)
  }
}
