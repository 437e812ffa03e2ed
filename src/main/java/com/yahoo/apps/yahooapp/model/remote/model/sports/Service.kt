/*
 * Wraps a nullable list of SingleTeam entries under favorite_teams_stream.
 */
package com.yahoo.apps.yahooapp.model.remote.model.sports

data class Service(
    val favorite_teams_stream: List<SingleTeam>?
)
