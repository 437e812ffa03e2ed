package com.yahoo.apps.yahooapp.model.remote.model.topics

/**
 * Request body of the follow and unfollow calls: the topic ids grouped by id type.
 */
data class TopicsUpdateBody(val topics: Types) {
  data class Types(val team: List<Team>, val wiki: List<Wiki>, val ticker: List<Ticker>) {
    data class Team(val id: String)

    data class Wiki(val id: String)

    data class Ticker(val id: String)
  }
}
