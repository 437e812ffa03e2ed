/*
 * Models a remote topic list; each topic pairs a name with an emoji, and all of them may be null.
 */
package com.yahoo.apps.yahooapp.model.remote.model.techcrunch

data class TechCrunchForYouTopicsResponse(
    val topics: List<Topic>?
) {
    data class Topic(
        val name: String?,
        val emoji: String?
    )
}
