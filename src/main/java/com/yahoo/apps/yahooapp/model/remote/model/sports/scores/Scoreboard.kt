/*
 * Groups games into four separately nullable lists, alongside a nullable list of Team entries.
 */
package com.yahoo.apps.yahooapp.model.remote.model.sports.scores

data class Scoreboard(
    val favorites : List<Game>?,
    val your_games : List<Game>?,
    val local_games : List<Game>?,
    val trending_games : List<Game>?,
    val teams : List<Team>?
)
