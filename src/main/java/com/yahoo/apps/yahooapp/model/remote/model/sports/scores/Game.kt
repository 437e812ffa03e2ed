/*
 * Holds one game's timing, teams, outcome, status, scores and venue as plain values, and every
 * field is nullable, so readers must handle any one being absent.
 */
package com.yahoo.apps.yahooapp.model.remote.model.sports.scores

/**
 * Point totals are strings and current_period_id is an Int, so numeric use of scores needs
 * parsing.
 */
data class Game(
    val gameid : String?,
    val global_gameid : String?,
    val start_time : Long?,
    val is_time_tba : Boolean?,
    val league_name : String?,
    val winning_team_id : String?,
    val outcome_type : String?,
    val home_team_id : String?,
    val away_team_id : String?,
    val navigation_links : NavigationLinks?,
    val sportacular_url : String?,
    val status_display_name : String?,
    val status_description : String?,
    val status_type : String?,
    val total_away_points : String?,
    val current_period_id : Int?,
    val total_home_points : String?,
    val game_time_elapsed : String?,
    val game_time_elapsed_display : String?,
    val inning_status : String?,
    val is_halftime : Boolean?,
    val location : Location?,
    val last_updated : Long?
)
