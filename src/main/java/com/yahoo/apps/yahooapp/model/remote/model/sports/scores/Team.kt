/*
 * Holds one team's id, names, abbreviation, links, logo variants, record and two colors as
 * strings; every field is nullable, so any may be missing.
 */
package com.yahoo.apps.yahooapp.model.remote.model.sports.scores

data class Team(
    val team_id: String?,
    val display_name: String?,
    val full_name: String?,
    val abbr: String?,
    val teamHomeLink: String?,
    val teamScheduleLink: String?,
    val teamsportacularLogo: String?,
    val teamsportacularLogoDark: String?,
    val teamrecord: String?,
    val teamcolorPrimary: String?,
    val teamcolorSecondary: String?
)
