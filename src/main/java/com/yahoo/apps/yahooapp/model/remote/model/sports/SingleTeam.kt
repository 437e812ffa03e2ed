/*
 * A team record with ids, full name, two logo strings, an untyped team_url and a recommended flag,
 * all nullable.
 */
package com.yahoo.apps.yahooapp.model.remote.model.sports

data class SingleTeam(
    val team_id: String?,
    val team_full_name: String?,
    val wiki_id: String?,
    val logo: String?,
    val logo_white_background: String?,
    val team_url: Any?,
    val recommended_team: Boolean?
)
