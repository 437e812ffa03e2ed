/*
 * Pairs a nullable Data payload with a nullable status string.
 */
package com.yahoo.apps.yahooapp.model.remote.model.sports.scores

data class ScoresResponse(
    val data : Data?,
    val status : String?
)
