/*
 * Holds one nullable Boxscore value, reached through a Game's navigation_links.
 */
package com.yahoo.apps.yahooapp.model.remote.model.sports.scores

data class NavigationLinks(
    val boxscore : Boxscore?
)
