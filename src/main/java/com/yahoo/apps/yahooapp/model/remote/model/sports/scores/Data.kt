/*
 * Pairs a nullable Scoreboard with nullable Meta; either may be absent.
 */
package com.yahoo.apps.yahooapp.model.remote.model.sports.scores

data class Data(
    val scoreboard: Scoreboard?,
    val meta: Meta?
)
