/*
 * Holds a game's stadium name, which may be null.
 */
package com.yahoo.apps.yahooapp.model.remote.model.sports.scores

data class Location(
    val stadium_name : String?
)
