/*
 * Topics grouped by category, with team, ticker and wiki lists where a category has them; any
 * category or list may be null, and the companion gives a placeholder with every category present.
 */
package com.yahoo.apps.yahooapp.model.remote.model.topics

data class TopicsResponse(
  val entertainment: Entertainment?,
  val finance: Finance?,
  val politics: Politics?,
  val sports: Sports?,
  val unknown: Unknown?,
  val tech: Tech?
) {
  companion object {
    /**
     * JvmStatic lets Java call TopicsResponse.getEmptyResponse() without going through Companion;
     * every list it returns is empty rather than null.
     */
    @JvmStatic
    fun getEmptyResponse() = TopicsResponse(
        Entertainment(emptyList()),
        Finance(emptyList(), emptyList()),
        Politics(emptyList()),
        Sports(emptyList(), emptyList()),
        Unknown(emptyList()),
        Tech(emptyList())
    )
  }

  data class Politics(val wiki: List<Topics>?)

  data class Sports(val team: List<Topics>?, val wiki: List<Topics>?)

  data class Finance(val ticker: List<Topics>?, val wiki: List<Topics>?)

  data class Entertainment(val wiki: List<Topics>?)

  data class Unknown(val wiki: List<Topics>?)

  data class Tech(val wiki: List<Topics>?)
}
