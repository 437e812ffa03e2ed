/*
 * Holds a single nullable url string; callers must handle its absence.
 */
package com.yahoo.apps.yahooapp.model.remote.model.sports.scores

data class Boxscore(
    val url: String?
)
