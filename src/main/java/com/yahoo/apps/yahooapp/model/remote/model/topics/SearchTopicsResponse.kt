/*
 * Holds a topic search result split into six nullable category buckets, each with nullable lists
 * of matched topics; getEmptyResponse builds one where every bucket and list is present but empty.
 */
package com.yahoo.apps.yahooapp.model.remote.model.topics

import com.yahoo.apps.yahooapp.model.remote.model.common.Image

data class SearchTopicsResponse(
  val entertainment: Entertainment?,
  val finance: Finance?,
  val politics: Politics?,
  val sports: Sports?,
  val unknown: Unknown?,
  val tech: Tech?
) {
  companion object {
    /**
     * Unlike a parsed response, nothing here is null, so every bucket and list can be read without
     * null checks.
     */
    fun getEmptyResponse() = SearchTopicsResponse(
        Entertainment(emptyList()),
        Finance(emptyList(), emptyList()),
        Politics(emptyList()),
        Sports(emptyList(), emptyList()),
        Unknown(emptyList()),
        Tech(emptyList())
    )
  }

  data class Politics(val wiki: List<SearchTopics>?)

  data class Sports(val team: List<SearchTopics>?, val wiki: List<SearchTopics>?)

  data class Finance(val ticker: List<SearchTopics>?, val wiki: List<SearchTopics>?)

  data class Entertainment(val wiki: List<SearchTopics>?)

  data class Unknown(val wiki: List<SearchTopics>?)

  data class Tech(val wiki: List<SearchTopics>?)

  data class SearchTopics(
    val id: String?,
    val type: String?,
    val image: Image?,
    val longName: String?,
    val shortName: String?,
    val namespace: String?,
    val searchRank: Int?,
    val subType: String?
  ) {

    /**
     * A null longName yields an empty string rather than the text "null".
     */
    override fun toString(): String {
      return longName ?: ""
    }
  }
}
